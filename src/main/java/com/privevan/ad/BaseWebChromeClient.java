/*
 * A chrome client base that keeps its web view for subclasses to use.
 */
package com.privevan.ad;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BaseWebChromeClient extends WebChromeClient {
	protected WebView mWebView;

	public BaseWebChromeClient(WebView webView) {
		mWebView = webView;
	}
}
