/*
 * Notifies when the popup WebView has finished loading a page for an ad.
 */
package com.lorvera.android.view;

import com.lorvera.android.bean.LorveraBean;

public interface LorveraPopupWebViewMakerCallback {
	void onLorveraPopupLoadPageFinished(String adCode,LorveraBean lorveraBean);
}
