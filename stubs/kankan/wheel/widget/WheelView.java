/*
 * Replacement for the kankan Android Wheel widget's WheelView: a vertical wheel showing the
 * adapter's items around the current one (the current item in the middle). Dragging by an item's
 * height turns the wheel one item; setCurrentItem turns it in code. Each change is told to the
 * changing listeners. Not cyclic, it stops at the first and last item.
 */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class WheelView extends LinearLayout {
	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelAdapter viewAdapter;
	private int currentItem;
	private boolean isCyclic;
	private Interpolator interpolator;
	private Drawable centerDrawable;
	private int[] shadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<View> recycled = new ArrayList<View>();
	private float lastTouchY;
	private float dragDistance;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
	}

	public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
		int count = viewAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) return;
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			rebuildItems();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuildItems();
	}

	public void setInterpolator(Interpolator interpolator) {
		// Stored but never read in this stub, unlike the library wheel, which uses the
		// interpolator for its scrolling animation.
		this.interpolator = interpolator;
	}

	public void setCenterDrawable(Drawable centerDrawable) {
		this.centerDrawable = centerDrawable;
		invalidate();
	}

	public void setShadowColor(int... colors) {
		shadowColors = colors;
		invalidate();
	}

	/** Lays out the visible items, the current one in the middle; places past either end stay blank. */
	private void rebuildItems() {
		for (int i = 0; i < getChildCount(); i++) recycled.add(getChildAt(i));
		removeAllViews();
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
		int count = viewAdapter.getItemsCount();
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			int index = isCyclic ? ((i % count) + count) % count : i;
			boolean blank = index < 0 || index >= count;
			View cached = recycled.isEmpty() ? null : recycled.remove(0);
			View item = viewAdapter.getItem(blank ? 0 : index, cached, this);
			item.setVisibility(blank ? INVISIBLE : VISIBLE);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Unlike the library wheel, which scrolls smoothly under the finger, flings and then settles
	 * on an item, this stub only steps a whole item at a time, with no animation, each time the
	 * drag passes one item's height.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			dragDistance = 0;
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragDistance += lastTouchY - event.getY();
			lastTouchY = event.getY();
			int itemHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
			while (dragDistance >= itemHeight) {
				dragDistance -= itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (dragDistance <= -itemHeight) {
				dragDistance += itemHeight;
				setCurrentItem(currentItem - 1);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragDistance = 0;
			return true;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() <= VISIBLE_ITEMS / 2) return;
		View center = getChildAt(VISIBLE_ITEMS / 2);
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, center.getTop(), getWidth(), center.getBottom());
			centerDrawable.draw(canvas);
		}
		int shadowHeight = center.getTop();
		GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
		top.setBounds(0, 0, getWidth(), shadowHeight);
		top.draw(canvas);
		GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
		bottom.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
		bottom.draw(canvas);
	}
}
