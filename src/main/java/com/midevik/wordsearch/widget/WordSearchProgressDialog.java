/*
 * Shows a full-screen loading dialog built from a custom layout, with a splash background chosen
 * by the device language behind a progress bar. Every show overload passes its defaults on to the
 * six-argument one, which builds, configures and displays the dialog. That method also keeps the
 * bar on the dialog, so dismiss and cancel can clear its animation afterwards.
 */
package com.midevik.wordsearch.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.midevik.wordsearch.R;

import java.util.Locale;

public class WordSearchProgressDialog extends Dialog {

    /**
     * Each dialog keeps its own bar, so nothing holds a dialog, or its activity, once it is gone;
     * dismiss or cancel clears the animation of that bar.
     */
    private ProgressBar progressBar;

    public WordSearchProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    public WordSearchProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static WordSearchProgressDialog show(Context context, CharSequence title,
            CharSequence message) {
        return show(context, title, message, false);
    }

    public static WordSearchProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        // The dialog is not cancelable and has no cancel listener unless the caller passes them.
        return show(context, title, message, indeterminate, false, null);
    }

    public static WordSearchProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static WordSearchProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Custom Layout
        View view = inflater.inflate(R.layout.custom_dialog, null);


        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        LinearLayout layoutProgressBar = (LinearLayout) view.findViewById(R.id.layout_progress);

        // Only the language part of the default locale is compared, so a French-Canadian locale
        // still gives "fr", while a Portuguese one falls through to the English splash.
        String sysLang = Locale.getDefault().getLanguage();
        if (sysLang.equals("fr")) {
            layoutProgressBar.setBackgroundResource(R.drawable.splash_fr);
        } else if (sysLang.equals("de")) {
            layoutProgressBar.setBackgroundResource(R.drawable.splash_de);
        } else if (sysLang.equals("es")) {
            layoutProgressBar.setBackgroundResource(R.drawable.splash_es);
        } else {
            layoutProgressBar.setBackgroundResource(R.drawable.splash_en);
        }

        WordSearchProgressDialog dialog = new WordSearchProgressDialog(context, R.style.DialogFullscreen);
        // The field is assigned only here, so dismiss and cancel expect a dialog that was made
        // through show.
        dialog.progressBar = progressBar;
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // The content view's layout params do not size the window itself, so the window layout is
        // also set to make the dialog cover the screen.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        dialog.show();

        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs after the base dismiss, so the bar's animation is stopped once the dialog has
        // been taken down.
        progressBar.clearAnimation();
    }

    @Override
    public void cancel() {
        super.cancel();
        progressBar.clearAnimation();
    }

}
