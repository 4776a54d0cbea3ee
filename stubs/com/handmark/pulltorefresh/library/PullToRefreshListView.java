/* Replacement for Chris Banes' Android-PullToRefresh PullToRefreshListView: a ListView that refreshes when pulled down from its top. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		lv.setId(android.R.id.list);
		// As the library's list extras do, the list holds a loading header and footer of its own,
		// so callers count list positions from 1 and see one footer already there.
		lv.addHeaderView(new View(context), null, false);
		lv.addFooterView(new View(context), null, false);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty() || lv.getChildCount() == 0) return true;
		// The zero-height header row (position 0) is not always laid out, so the list is at its
		// top when its first shown row is position 0 or 1 and sits at the top edge.
		if (lv.getFirstVisiblePosition() > 1) return false;
		View first = lv.getChildAt(0);
		return first.getTop() >= lv.getPaddingTop();
	}
}
