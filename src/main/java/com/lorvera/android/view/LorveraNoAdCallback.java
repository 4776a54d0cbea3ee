/*
 * A one-method listener that takes an ad code for the no-ad case.
 */
package com.lorvera.android.view;

public interface LorveraNoAdCallback {

	public void openNoAdCallback(String adCode);
}
