/*
 * A ViewGroup that measures every child with its own measure specs and places each visible child
 * at its measured size from the top-left corner, so children overlap. Header, content and footer
 * ids are read from the SEQuickReturn styleable, and this happens only in the three-argument
 * constructor.
 */
package com.evnevo.soccerexpressapps.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evnevo.soccerexpressapps.cn.R;

public class QuickReturnViewGroup extends ViewGroup implements
		ViewTreeObserver.OnGlobalLayoutListener {
	private boolean bnWaitingForHeaderFooterHeight = true;

	private int headerId = -1;
	private int footerId = -1;
	private int contentId = -1;
	private View vwHeader;
	private View vwContent;
	private View vwFooter;

	public QuickReturnViewGroup(Context context) {
		super(context);
	}

	public QuickReturnViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickReturnViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The styleable is read with defStyle as the default style. A missing attribute yields -1,
		// which the checks below skip.
		final TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.SEQuickReturn, defStyle, 0);
		headerId = attributes.getResourceId(
				R.styleable.SEQuickReturn_sqrHeader,
				-1);
		footerId = attributes.getResourceId(
				R.styleable.SEQuickReturn_sqrFooter,
				-1);
		contentId = attributes.getResourceId(
				R.styleable.SEQuickReturn_sqrContent,
				-1);

		if (headerId >= 0) {
			vwHeader = findViewById(headerId);
		}
		if (contentId >= 0) {
			vwContent = findViewById(contentId);
		}
		if (footerId >= 0) {
			vwFooter = findViewById(footerId);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get the parent's specs unchanged. getDefaultSize then takes the spec size for
		// AT_MOST or EXACTLY, and the suggested minimum for UNSPECIFIED.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
				getDefaultSize(this.getSuggestedMinimumWidth(),
						widthMeasureSpec),
				getDefaultSize(this.getSuggestedMinimumHeight(),
						heightMeasureSpec));

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each visible child is laid out at its measured size from the group's top left corner.
		final int count = getChildCount();
		int curWidth = this.getMeasuredHeight();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				curWidth = child.getMeasuredWidth();
				// Every visible child starts at (0,0), so later children draw over earlier ones;
				// GONE and INVISIBLE children are not laid out again.
				child.layout(0, 0, curWidth, child.getMeasuredHeight());
			}
		}

	}
	
	@Override 
	public void onGlobalLayout() { 
	
	} 

}
