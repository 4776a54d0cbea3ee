package com.privevan.ad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BaseWebViewClient extends WebViewClient {

	/**
	 * Web pages stay in the view; other links (market, tel...) go to the app that handles them.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			// Flag 1 adds FLAG_ACTIVITY_NEW_TASK, as the view's context may not be an activity.
			view.getContext().startActivity(Configure.getUrlIntentAction(view.getContext(), url, 1));
		} catch (Exception e) {
			Configure.Log("No app for " + url);
		}
		return true;
	}
}
