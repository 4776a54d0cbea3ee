/*
 * Replacement for the TranslucentActionBar sample's NotifyingScrollView: a ScrollView that tells
 * its listener of every scroll change and, once scrolling has stopped (no change for a short
 * while and no finger down), that it is idle. setAllowIntercept(false) lets child views keep the
 * touches the scroll view would otherwise take.
 */
package com.cyrilmottier.android.translucentactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {
	private static final long IDLE_DELAY = 100;

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);

		void onScrollIdle();
	}

	private OnScrollChangedListener mOnScrollChangedListener;
	private boolean mAllowIntercept = true;
	private boolean mTouching;

	private final Runnable mIdleCheck = new Runnable() {
		public void run() {
			if (mTouching) {
				postDelayed(this, IDLE_DELAY);
			} else if (mOnScrollChangedListener != null) {
				mOnScrollChangedListener.onScrollIdle();
			}
		}
	};

	public NotifyingScrollView(Context context) {
		super(context);
	}

	public NotifyingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	public void setAllowIntercept(boolean allowIntercept) {
		mAllowIntercept = allowIntercept;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
			removeCallbacks(mIdleCheck);
			postDelayed(mIdleCheck, IDLE_DELAY);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mAllowIntercept && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
