/*
 * A one-method listener, called when a close button is clicked.
 */
package com.lorvera.android.view;

public interface LorveraBrowserCallback {

	public void closeButtonClicked();
}
