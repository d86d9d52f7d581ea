/*
 * Feeds a list of characters to an adapter view as one Grid text cell per letter, inflating
 * grid_row once per row and reusing it through a ViewHolder kept in the view tag. getView sets the
 * theme text colour and the letter each time a cell is bound.
 */
package com.midevik.wordsearch.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midevik.wordsearch.R;
import com.midevik.wordsearch.widget.Grid;

import java.util.ArrayList;

public class GridCellAdapter extends BaseAdapter {

    public static class ViewHolder {
        public Grid txtViewTitle;

    }
    /**
     * Only 0 (black text) and 1 (white text) change the colour; any other value, including the
     * default -1, leaves whatever colour the cell already has.
     */
    private int theme = -1;
    private Context context;
    private ArrayList<Character> listLetter;

    public GridCellAdapter(Context context, ArrayList<Character> listLetter, int theme) {
        this.context = context;
        this.listLetter = listLetter;
        this.theme = theme;
    }

    public int getCount() {
        return listLetter.size();
    }

    public Character getItem(int position) {
        return listLetter.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (convertView == null) { 
            holder = new ViewHolder();
            convertView = inflator.inflate(R.layout.grid_row, null);
            holder.txtViewTitle = (Grid) convertView.findViewById(R.id.gridcell);
            // The id is set only when the cell is first inflated, so a recycled cell keeps the
            // position it was created for.
            holder.txtViewTitle.setId(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (theme == 0) {
            holder.txtViewTitle.setTextColor(context.getResources().getColor(R.color.black));
        }
        if (theme == 1) {
            holder.txtViewTitle.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.txtViewTitle.setText(""+String.valueOf(listLetter.get(position)));

        return convertView;
    }
}
