/*
 * Lets a ViewPager draw its current page on top of the others: getChildDrawingOrder gives the
 * selected child the last drawing slot and moves the children after it one slot earlier, counting
 * through one drawing pass in intLastPosition.
 */
package com.evnevo.AndroidApp.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MainViewPager extends ViewPager{
	int intFirstVisibleItemPosition;
	int intSelectedItemPosition;

	public MainViewPager(Context context) {
		super(context);
	}
	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Both overrides only call the superclass, but they make the protected drawing-order switch
	 * public, so callers can turn the custom order below on.
	 */
	@Override
	public boolean isChildrenDrawingOrderEnabled() {
		return super.isChildrenDrawingOrderEnabled();
	}
	@Override
	public void setChildrenDrawingOrderEnabled(boolean bnEnable) {
		super.setChildrenDrawingOrderEnabled(bnEnable);
	}
	int intLastPosition = 0;
	@Override
	public int getChildDrawingOrder(int childCount, int i) {
		int mFirstPosition = getCurrentItem() - getOffscreenPageLimit();
		if (mFirstPosition < 0) 
			mFirstPosition = 0;
		int mSelectedPosition = getCurrentItem();
		int intSelectedItemPosition = mSelectedPosition - mFirstPosition;
		if(i==0)
			intLastPosition = 0;
		if(intSelectedItemPosition>=0){
			if (i == childCount - 1) {  // Draw the selected child last
				i = intSelectedItemPosition;
			} else if (i >= intSelectedItemPosition) {  // Move the children after the selected child earlier one
				intLastPosition++;
				i = childCount - intLastPosition;
			}
			// Children before the selected child keep their order
		}
		return i;
	}
}
