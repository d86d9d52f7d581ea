/*
 * TextView used for word-grid cells that sets the Roboto Regular typeface from Typefaces in each
 * of its three constructors, so cells get the same font whether inflated from XML or built in
 * code.
 */
package com.midevik.wordsearch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midevik.wordsearch.tool.Typefaces;

public class Grid extends TextView {

    public Grid(Context context) {
        super(context);
        setTypeface(Typefaces.get(context, "fonts/Roboto-Regular.ttf"));
    }

    public Grid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typefaces.get(context, "fonts/Roboto-Regular.ttf"));
    }

    public Grid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typefaces.get(context, "fonts/Roboto-Regular.ttf"));
    }
}
