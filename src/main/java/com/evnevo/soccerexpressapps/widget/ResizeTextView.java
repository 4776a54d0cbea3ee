/*
 * A TextView that resets to 18sp and then lowers the paint size one pixel at a time until the text
 * fits the width in at most two lines, or the size reaches minTextsize. When the size ends at or
 * below the minimum, the view is set to two lines. This runs on each size change and on
 * setResizeText.
 */
package com.evnevo.soccerexpressapps.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressLint("Instantiatable")
public class ResizeTextView extends TextView {

	public ResizeTextView(Context context) {
		super(context);
		initialize();
	}

	public ResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public ResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	

	/**
	 * Compared with the paint size, which is in pixels. At density 2, 18sp is 36px, so shrinking
	 * can go from 36 down to 18. At density 1 (with font scale 1) it starts at 18, so there is no
	 * shrinking and two lines are always set.
	 */
	float minTextsize = 18;

	@SuppressWarnings("deprecation")
	private void initialize() {
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// shrink the text until it fits the width in at most two lines
		while ((getPaint().measureText(getText().toString()) > w || getLineCount() > 2)
				&& getPaint().getTextSize() > minTextsize) {
			getPaint().setTextSize(getPaint().getTextSize() - 1);
		}
		if (getPaint().getTextSize() <= minTextsize) {
			setLines(2);
		}
	}

	/**
	 * Uses the measured width. Before the first measure that width is 0, so any non-empty text
	 * shrinks to the minimum and gets two lines.
	 */
	public void setResizeText(String text) {
		
		super.setText(text);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int w = getMeasuredWidth();
		while ((getPaint().measureText(getText().toString()) > w || getLineCount() > 2)
				&& getPaint().getTextSize() > minTextsize) {
			getPaint().setTextSize(getPaint().getTextSize() - 1);
		}
		if (getPaint().getTextSize() <= minTextsize) {
			setLines(2);
		}
	}
}
