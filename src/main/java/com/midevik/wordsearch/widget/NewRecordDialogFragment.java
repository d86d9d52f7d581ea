/*
 * Shows a title-less, non-cancelable dialog that congratulates the player with an HTML label and
 * asks for a name. The OK button hands the name field and its text to the caller, the other button
 * dismisses, and a message posted 200 ms after the view is built scrolls the dialog to the bottom.
 * The caller comes from the constructor or, when the framework recreates the fragment through the
 * empty constructor, from the host activity.
 */
package com.midevik.wordsearch.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midevik.wordsearch.R;
import com.midevik.wordsearch.tool.Typefaces;

public class NewRecordDialogFragment extends DialogFragment {

    /**
     * Gets the field itself as well as its text, and the dialog stays open after the call, so
     * closing it is left to the implementer.
     */
    public interface NewRecordDialogFragmentCompliant {
        public void doOkConfirmClick(ClearableEditText field, String username);
    }

    private ScrollView scroll;
    private String label = null;
    private NewRecordDialogFragmentCompliant caller = null;
    private String username = null;

    /**
     * Built on the thread that creates the fragment, so handleMessage runs there; it uses scroll,
     * which onCreateView sets before posting the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any other pending what-0 message, the kind obtainMessage() builds, so
            // overlapping posts scroll only once.
            handler.removeMessages(0);
            scroll.fullScroll(View.FOCUS_DOWN);
        }
    };

    /**
     * Used by the framework to restore the dialog; the host activity is then the caller.
     */
    public NewRecordDialogFragment() {
        setStyle(STYLE_NO_TITLE, R.style.Sherlock___Theme_Dialog);
    }

    /**
     * Title-less dialog. label is HTML shown above the name field, and username pre-fills that
     * field. Both are kept in the arguments, so a restored dialog shows them again.
     */
    public NewRecordDialogFragment(NewRecordDialogFragmentCompliant caller, String label, String username) {
        this();
        this.caller = caller;
        Bundle arguments = new Bundle();
        arguments.putString("label", label);
        arguments.putString("username", username);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        label = getArguments().getString("label");
        username = getArguments().getString("username");
        // A restored dialog has no caller, so the host activity must implement the interface or
        // this cast throws ClassCastException.
        if (caller == null) {
            caller = (NewRecordDialogFragmentCompliant) getActivity();
        }
        // Back presses and outside touches do not close the dialog; from within it, only the
        // negative button does.
        setCancelable(false);
        // A transparent window background lets the layout draw its own background.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent); 

        final View view = inflater.inflate(R.layout.new_record, container, false);

        scroll = (ScrollView) view.findViewById(R.id.root_dialog);

        ((TextView) view.findViewById(R.id.label_congratulation)).setTypeface(Typefaces.get(getActivity(), "fonts/Roboto-Regular.ttf"));
        ((TextView) view.findViewById(R.id.label_congratulation)).setText(Html.fromHtml(label));

        ((ClearableEditText) view.findViewById(R.id.field_username)).setTypeface(Typefaces.get(getActivity(), "fonts/Roboto-Regular.ttf"));
        ((ClearableEditText) view.findViewById(R.id.field_username)).setText(username);

        ((ClearableEditText) view.findViewById(R.id.field_username)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });

        ((Button) view.findViewById(R.id.button_positive)).setTypeface(Typefaces.get(getActivity(), "fonts/Roboto-Regular.ttf"));
        ((Button) view.findViewById(R.id.button_positive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((ClearableEditText) view.findViewById(R.id.field_username)).getText().toString();
                caller.doOkConfirmClick((ClearableEditText) view.findViewById(R.id.field_username), name);
            }
        });

        ((Button) view.findViewById(R.id.button_negative)).setTypeface(Typefaces.get(getActivity(), "fonts/Roboto-Regular.ttf"));
        ((Button) view.findViewById(R.id.button_negative)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Delays the first scroll by 200 ms so it runs after the new view has been laid out.
        handler.sendMessageDelayed(handler.obtainMessage(), 200);

        return view;
    }
}
