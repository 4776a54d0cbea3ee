/*
 * Decides how taps and redirects inside the popup ad's WebView are handled. It refines the
 * inherited URL routing: when the hit test shows the user touched a link or image, Lorvera API
 * URLs load in place, URLs chosen by isLoadInNewIntent go to newWebViewIntent, and all others go
 * to the popup's own browser through the callback. Without hit-test data it falls back to the
 * inherited new-intent check only. The content type can be set at construction or later, and
 * destroy drops the inherited context.
 */
package com.lorvera.android.view;

import android.content.Context;
import android.webkit.WebView;

import com.lorvera.android.activity.LorveraPopupActivity;
import com.lorvera.android.logcontroller.LogController;

public class LorveraPopupWebViewClient extends LorveraWebViewClient {

	/**
	 * Kind of content shown in the popup: HTML loaded from a link, or a generated image banner.
	 */
	public static enum LORVERA_WEBVIEW_CONTENT_TYPE {
		TYPE_HTML, TYPE_IMAGE
	};

	/**
	 * Optional; when null, links that should open in the popup browser are still consumed but
	 * nothing is opened.
	 */
	private LorveraPopupWebViewCallback lorveraPopupWebViewCallback;

	/**
	 * Defaults to TYPE_IMAGE until the constructor or setContentType replaces it.
	 */
	private LORVERA_WEBVIEW_CONTENT_TYPE currentType = LORVERA_WEBVIEW_CONTENT_TYPE.TYPE_IMAGE;

	public LorveraPopupWebViewClient(Context context,
			LORVERA_WEBVIEW_CONTENT_TYPE currentType,
			LorveraInAppCallback inAppCallback) {
		super(context, inAppCallback);
		this.currentType = currentType;
	}

	public void setLorveraPopupWebViewCallback(
			LorveraPopupWebViewCallback lorveraPopupWebViewCallback) {
		this.lorveraPopupWebViewCallback = lorveraPopupWebViewCallback;
	}

	public void setContentType(LORVERA_WEBVIEW_CONTENT_TYPE currentType) {
		this.currentType = currentType;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning false lets the WebView load the URL itself, and true means this method handled
		// it.
		boolean result = false;
		WebView.HitTestResult hitTestResult = webView.getHitTestResult();
		LogController.debug("[LorveraPopupWebViewClient] shouldOverrideUrlLoading( url = [" + url + "] )");
		// A missing hit test or an empty extra means the navigation was not traced to a touched
		// element, so only the inherited new-intent rule applies.
		if (hitTestResult != null) {
			LogController.debug("[LorveraPopupWebViewClient] hitTestResult is not null");
			if (hitTestResult.getExtra() != null) {
				LogController.debug("[LorveraPopupWebViewClient] hitTestResult.getExtra() is not null");
				// API URLs must pass isLorveraApi, which needs the path after position 0, so they
				// stay inside the popup page.
				if (isLorveraApi(url)) {
					LogController.debug("[LorveraPopupWebViewClient] isLorveraApi = [true] --> loadUrl( "+url+" )");
					result = false;
				} else if (this.isLoadInNewIntent(url)) {
					LogController.debug("[LorveraPopupWebViewClient] isLoadInNewIntent = [true] --> newWebViewIntent( "+url+" )");
					this.newWebViewIntent(url);
					result = true;
				} else {
					// Clears the activity's static flag before the popup browser opens, so that
					// screen does not treat this tap as a background click.
					LorveraPopupActivity.backgroundWebViewClicked = false;
					if (this.lorveraPopupWebViewCallback != null) {
						LogController.debug("[LorveraPopupWebViewClient] lorveraPopupWebViewCallback --> openLorveraBrowser( "+url+" )");
						this.lorveraPopupWebViewCallback
								.openLorveraBrowser(url);
					}
					// Returns true even when the callback is null, so the WebView never navigates
					// away to that URL itself.
					result = true;
				}
			} else {
				LogController.debug("[LorveraPopupWebViewClient] hitTestResult.getExtra() is null");
				if (this.isLoadInNewIntent(url)) {
					LogController.debug("[LorveraPopupWebViewClient] isLoadInNewIntent = [true] --> newWebViewIntent( "+url+" )");
					this.newWebViewIntent(url);
					result = true;
				} else {
					LogController.debug("[LorveraPopupWebViewClient] isLoadInNewIntent = [false] --> loadUrl( "+url+" )");
				}
			}
		} else {
			LogController.debug("[LorveraPopupWebViewClient] hitTestResult is null");
			if (this.isLoadInNewIntent(url)) {
				LogController.debug("[LorveraPopupWebViewClient] isLoadInNewIntent = [true] --> newWebViewIntent( "+url+" )");
				this.newWebViewIntent(url);
				result = true;
			} else {
				LogController.debug("[LorveraPopupWebViewClient] isLoadInNewIntent = [false] --> loadUrl( "+url+" )");
			}
		}
		return result;
	}

	/**
	 * Drops the context that newWebViewIntent and onPageFinished use, so call it only once the
	 * popup no longer needs those handlers.
	 */
	public void destroy() {
		this.context = null;
	}
}
