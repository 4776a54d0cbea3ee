package com.elmefen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
	protected Context context;

	public CustomWebViewClient(Context context, Commons.Language language, CommonXMLHandler.AdRoot adItem, AdControl.OnDialogCreateListener listener) {
		this.context = context;
	}

	/**
	 * Web pages load in the browser dialog; other links (market, tel...) go to the app that handles
	 * them.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load http and https pages itself.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Config.LogDebug("CustomWebViewClient", "No app for " + url);
		}
		return true;
	}
}
