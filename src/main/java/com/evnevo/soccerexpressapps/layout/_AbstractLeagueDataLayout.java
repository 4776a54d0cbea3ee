package com.evnevo.soccerexpressapps.layout;

import android.content.DialogInterface;
import android.util.AttributeSet;

import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps._AbstractSlideFragmentActivity;

public abstract class _AbstractLeagueDataLayout extends
		_AbstractLeagueBaseViewLayout {

	public _AbstractLeagueDataLayout(_AbstractSlideFragmentActivity context,
			ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
		// Keeps a more specific typed copy of the activity that hides the base field; both refer
		// to the same object.
		ctx = context;
	}

	_AbstractSlideFragmentActivity ctx;

	public boolean showRefreshButton() {
		return false;
	}

	public void onRefresh() {

	}

	public void onWindowSelected() {

	}

	public boolean supportAutoRefresh() {
		return false;
	}

	public void onAutoRefresh() {
		// By default an auto refresh does the same as a manual refresh, which does nothing unless
		// overridden.
		onRefresh();
	}

	/**
	 * Tells whether to support the Menu up arrow or not. The default value is
	 * false. The derived must override this method in order to get the
	 * arrow-next-ready.
	 * <p>
	 * If the derived returns true, it should also override the onMenuNext
	 * method to do its own configuration upon press.
	 * 
	 * @return Whether this layout supports the next button(up arrow).
	 */
	public boolean supportMenuNext() {
		return false;
	}

	/**
	 * Tells whether to support the Menu down arrow or not. The default value is
	 * false. The derived must override this method in order to get the
	 * arrow-prev-ready.
	 * <p>
	 * If the derived returns true, it should also override the onMenuPrev
	 * method to do its own configuration upon press.
	 * 
	 * @return Whether this layout supports the prev button (down arrow).
	 */
	public boolean supportMenuPrev() {
		return false;
	}

	/**
	 * Called when the NEXT button is pressed. You may do
	 * configuration/refreshing when the button is pressed.
	 */
	public void onMenuNext() {

	}

	/**
	 * Called when the PREV button is pressed. You may do
	 * configuration/refreshing when the button is pressed.
	 */
	public void onMenuPrev() {

	}

	/**
	 * Called when the layout changed to another layout.
	 */
	public void onChangeViewOut() {

	}

	/**
	 * Called when changed to this layout just from the previous layout.
	 */
	public void onChangeViewIn() {

	}

	/**
	 * Displays the loading dialog in the current activity's context.
	 * 
	 * @param strTitle
	 *            The title of the loading dialog.
	 * @param strDesc
	 *            The detail description of the loading dialog.
	 * @param ocl
	 *            The OnCancelListener if a user needs to know the event.
	 */
	public void showLoading(String strTitle, String strDesc,
			final DialogInterface.OnCancelListener ocl) {
		ctx.showLoading(strTitle, strDesc, ocl);
	}

	/**
	 * Dismisses the previous loading dialog.
	 * 
	 * @see #showLoading(String, String, DialogInterface.OnCancelListener)
	 */
	public void dismissLoading() {
		ctx.dismissLoading();
	}
}
