/*
 * Replacement for Chris Banes' Android-PullToRefresh PullToRefreshBase: a vertical layout holding a
 * header and the refreshable view. When the refreshable view is at its start, pulling down shows
 * the header; letting go after pulling past the header's height starts a refresh (the header stays
 * and the OnRefreshListener is called) until onRefreshComplete; letting go earlier hides it again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mIsBeingDragged;
	private float mInitialY;
	private int mPull;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context, (AttributeSet) null);
		mMode = mode;
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		showHeader(0);
	}

	private void showHeader(int height) {
		if (height <= 0) {
			mHeader.setVisibility(GONE);
			return;
		}
		mHeader.setText(mRefreshing ? "Loading..." : height >= mHeaderHeight ? "Release to refresh" : "Pull to refresh");
		// The header stops growing at its full height, however far the finger moves, where the
		// library lets the pull go further.
		mHeader.getLayoutParams().height = Math.min(height, mHeaderHeight);
		mHeader.setVisibility(VISIBLE);
		mHeader.requestLayout();
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches pass on to the list here, whereas the library by default
		// consumes moves so the list cannot scroll during a refresh.
		if (mMode == Mode.DISABLED || mRefreshing) return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mIsBeingDragged = false;
			mInitialY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && event.getY() - mInitialY > mTouchSlop && isReadyForPullStart()) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			return isReadyForPullStart();
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged || (event.getY() - mInitialY > mTouchSlop && isReadyForPullStart())) {
				mIsBeingDragged = true;
				mPull = (int) (Math.max(0, event.getY() - mInitialY) / FRICTION);
				showHeader(mPull);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsBeingDragged) return false;
			mIsBeingDragged = false;
			// Only a lift past full height starts a refresh here, and a cancel always hides the
			// header, where the library treats a cancel like a lift.
			if (mPull >= mHeaderHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				showHeader(mHeaderHeight);
				if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(this);
			} else {
				showHeader(0);
			}
			mPull = 0;
			return true;
		}
		return false;
	}
}
