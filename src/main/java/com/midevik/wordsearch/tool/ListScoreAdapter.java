/*
 * Binds a list of Score entries to rows of item_score, showing a one-based rank, the player name
 * and a minutes:seconds time. Each row's three TextViews are looked up and given the Roboto font
 * once at inflation, then reused through the ScoreView holder kept in the view tag.
 */
package com.midevik.wordsearch.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midevik.wordsearch.R;
import com.midevik.wordsearch.model.Score;

import java.util.ArrayList;

public class ListScoreAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Score> scores;

    public ListScoreAdapter(Context context, ArrayList<Score> scores) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.scores = scores;
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int index) {
        return scores.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is the list position, so it follows the row rather than the score.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ScoreView lv;

        if (convertView == null) {
            lv = new ScoreView();
            convertView = inflater.inflate(R.layout.item_score, null);
            lv.mTextViewPosition = (TextView) convertView.findViewById(R.id.positionScore);
            lv.mTextViewPosition.setTypeface(Typefaces.get(context, "fonts/Roboto-Regular.ttf"));
            lv.mTextViewOwner = (TextView) convertView.findViewById(R.id.ownerScore);
            lv.mTextViewOwner.setTypeface(Typefaces.get(context, "fonts/Roboto-Regular.ttf"));
            lv.mTextViewTime = (TextView) convertView.findViewById(R.id.timeScore);
            lv.mTextViewTime.setTypeface(Typefaces.get(context, "fonts/Roboto-Regular.ttf"));
            convertView.setTag(lv);
        } else {
            lv = (ScoreView) convertView.getTag();
        }
        
        // Rank is position plus one: position 0 shows "1. ".
        lv.mTextViewPosition.setText(String.valueOf(position + 1)+ ". ");

        // A null player shows no name, so a recycled row keeps none of its previous text.
        if (scores.get(position).getPlayer() != null) {
            lv.mTextViewOwner.setText(scores.get(position).getPlayer());
        } else {
            lv.mTextViewOwner.setText("");
        }

        // A time of -1 is treated as no time, and the time text is not set.
        if (scores.get(position).getTimeScore() != -1) {
            // Seconds are split into minutes and remainder, each padded to two digits: 125 gives
            // 125/60 = 2 and 125%60 = 5, so "02:05"; 6000 seconds give "100:00", since the padding
            // is only a minimum width.
            lv.mTextViewTime.setText(String.format("%02d:%02d", scores.get(position).getTimeScore()/60, scores.get(position).getTimeScore()%60));
        }

        return convertView;
    }

    class ScoreView {
        private TextView mTextViewPosition;
        private TextView mTextViewOwner;
        private TextView mTextViewTime;
    }
}
