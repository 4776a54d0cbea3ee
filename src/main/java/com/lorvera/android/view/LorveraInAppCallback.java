/*
 * A one-method listener handed the URL to open within the app.
 */
package com.lorvera.android.view;

public interface LorveraInAppCallback {

	public void openInAppCallback(String url);
}
