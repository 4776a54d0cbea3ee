/*
 * Callbacks for reporting when an in-app browser is shown and when it is closed.
 */
package com.lorvera.android.view;

public interface LorveraInAppBrowserCallback {
	
	public void didShowInAppBrowser();
	
	public void didCloseInAppBrowser();

	
}
