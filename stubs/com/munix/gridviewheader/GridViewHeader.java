/*
 * Replacement for munix's GridViewHeader: a GridView with header views above its items. Each
 * header fills a whole row (the other cells of that row stay blank) and scrolls with the grid.
 * The adapter and the item click listener keep their own positions: clicks on a header are not
 * passed on, clicks on items arrive with the adapter's position.
 */
package com.munix.gridviewheader;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridViewHeader extends GridView {
	private final List<View> mHeaders = new ArrayList<View>();
	private ListAdapter mAdapter;

	public GridViewHeader(Context context) {
		super(context);
	}

	public GridViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		FullWidthLayout holder = new FullWidthLayout(getContext());
		holder.addView(v);
		mHeaders.add(holder);
		if (mAdapter != null) super.setAdapter(new HeaderAdapter(mAdapter));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int item = position - headerCells();
				if (item >= 0) listener.onItemClick(parent, view, item, id);
			}
		});
	}

	private int columns() {
		return Math.max(1, getNumColumns());
	}

	private int headerCells() {
		return mHeaders.size() * columns();
	}

	/** A header cell as wide as the whole grid. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewHeader.this.getMeasuredWidth() - GridViewHeader.this.getPaddingLeft() - GridViewHeader.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter wrapped;

		HeaderAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
			wrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		public int getCount() {
			return headerCells() + wrapped.getCount();
		}

		public Object getItem(int position) {
			int item = position - headerCells();
			return item < 0 ? null : wrapped.getItem(item);
		}

		public long getItemId(int position) {
			int item = position - headerCells();
			return item < 0 ? -1 : wrapped.getItemId(item);
		}

		@Override
		public boolean isEnabled(int position) {
			int item = position - headerCells();
			return item >= 0 && wrapped.isEnabled(item);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int item = position - headerCells();
			if (item >= 0) return wrapped.getItemViewType(item);
			return position % columns() == 0 ? IGNORE_ITEM_VIEW_TYPE : wrapped.getViewTypeCount() + 1;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int item = position - headerCells();
			if (item >= 0) return wrapped.getView(item, convertView, parent);
			View header = mHeaders.get(position / columns());
			if (position % columns() == 0) return header;
			View blank = convertView != null ? convertView : new View(getContext());
			blank.setVisibility(INVISIBLE);
			blank.setMinimumHeight(header.getHeight());
			return blank;
		}
	}
}
