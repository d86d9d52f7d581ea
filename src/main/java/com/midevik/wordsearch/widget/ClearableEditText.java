/*
 * An EditText with the platform's clear-cancel icon as its right-hand drawable; a touch released
 * over that icon's strip at the right edge empties the text.
 */
package com.midevik.wordsearch.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear control at its end: a touch on it empties the field.
 */
public class ClearableEditText extends EditText {

	private final Drawable clear;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws a drawable only when its bounds are set, so they take the
		// icon's intrinsic size first.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		setCompoundDrawables(null, null, clear, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release counts; its x must fall within one icon width inside the right padding,
		// and then the event is consumed.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
