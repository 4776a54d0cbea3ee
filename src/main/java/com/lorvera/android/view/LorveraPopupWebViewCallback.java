/*
 * A one-method listener asked to open a URL in a browser view.
 */
package com.lorvera.android.view;

public interface LorveraPopupWebViewCallback {

	public void openLorveraBrowser(String url);
}
