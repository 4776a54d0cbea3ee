/*
 * Builds the one WebView that shows a popup ad and keeps it, with its clients, in static fields
 * that other code reads. makePopupWebview destroys any earlier WebView, creates a new one, sets
 * scrolling, zoom, caching and storage, and attaches a popup client that reports page completion
 * through LorveraPopupWebViewMakerCallback. It then loads one of two sources: if the bean's html
 * field has non-blank text, that text is loaded as a URL; otherwise a banner page is generated
 * from the bean's image, link and size. The client must exist before loading, because both load
 * helpers set its content type first.
 */
package com.lorvera.android.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvera.android.bean.LorveraBean;
import com.lorvera.android.logcontroller.LogController;
import com.lorvera.android.staticclass.LorveraActivityMonitor;
import com.lorvera.android.tools.LorveraBannerHtmlMaker;

public class LorveraPopupWebViewMaker {
	/**
	 * Static and shared, so each call to makePopupWebview replaces the WebView and clients that
	 * other code may still refer to.
	 */
	public static WebView lorveraPopupWebView;
	public static LorveraWebChromeClient lorveraWebChromeClient;
	public static LorveraPopupWebViewClient lorveraPopupWebViewClient;
	
	public static LorveraActivityMonitor lorveraActivityMonitor;

	public static void makePopupWebview(final Context context,
			final String adCode, final LorveraBean lorveraBean, int width, int height,final LorveraPopupWebViewMakerCallback lorveraPopupWebViewMakerCallback,
			LorveraInAppCallback inAppCallback, boolean fullscreen){
		
		String customHtml = lorveraBean.html;
		
		// Whitespace-only html counts as empty, so a value like "  " takes the generated-banner
		// path.
		boolean customHtmlLoadByLink = customHtml != null && customHtml.trim().length() != 0;
		// Zoom and wide viewport are on only for link-loaded content. Generated banners are drawn
		// at their given width and height.
		boolean fullscreenSetting = customHtmlLoadByLink;
		
		// Only one popup WebView is kept; the old one is destroyed before it is replaced.
		if (lorveraPopupWebView != null) {
			lorveraPopupWebView.destroy();
		}

		// Hides the view before destroying it, so it leaves the screen before WebView teardown.
		lorveraPopupWebView = new WebView(context) {
			@Override
			public void destroy() {
				this.setVisibility(View.GONE);
				super.destroy();
			}
		};
		
		// Plugins are switched on only for API 9 through API 17. The upper bound is exclusive, so
		// API 18 and above skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			lorveraPopupWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		lorveraPopupWebView.getSettings().setJavaScriptEnabled(true);
		lorveraPopupWebView.getSettings().setSupportZoom(fullscreenSetting);
		lorveraPopupWebView.getSettings().setBuiltInZoomControls(false);
		lorveraPopupWebView.getSettings().setUseWideViewPort(fullscreenSetting);
		lorveraPopupWebView.setVerticalScrollBarEnabled(false);
		// No cache, so each popup load fetches the ad content again.
		lorveraPopupWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		lorveraPopupWebView.setHorizontalScrollBarEnabled(false);
		lorveraPopupWebView.setVerticalScrollbarOverlay(true);
		lorveraPopupWebView.setHorizontalScrollbarOverlay(true);
		lorveraPopupWebView.setFocusable(true);
		lorveraPopupWebView.setFocusableInTouchMode(true);
		lorveraPopupWebView.getSettings().setDomStorageEnabled(true);	
		
		// Starts as TYPE_IMAGE. The load helpers then set the real type before loading.
		lorveraPopupWebViewClient = new LorveraPopupWebViewClient(
				context,
				LorveraPopupWebViewClient.LORVERA_WEBVIEW_CONTENT_TYPE.TYPE_IMAGE, 
				inAppCallback){
			@Override
			public void onPageFinished(WebView view, String url) {
				LogController.debug("[LorveraPopupWebViewMaker] onPageFinished( url = ["+url+"] )");
				if(lorveraPopupWebViewMakerCallback!=null){
					// Reports the ad code and bean each time a page finishes, including later
					// pages in the same WebView.
					lorveraPopupWebViewMakerCallback.onLorveraPopupLoadPageFinished(adCode,lorveraBean);
				}
				super.onPageFinished(view, url);
			}
		};
		lorveraPopupWebView.setWebViewClient(lorveraPopupWebViewClient);
		lorveraWebChromeClient = new LorveraWebChromeClient(lorveraPopupWebView);
		lorveraPopupWebView.setWebChromeClient(lorveraWebChromeClient);
		
		//Load the HTML URL, or the generated banner script, depending on lorveraBean.html
		if(customHtmlLoadByLink){
			webViewLoadByLink(customHtml);
		}else{
			webViewLoadByScript(lorveraBean,width,height);
		}
	}
	
	/**
	 * Switches the type to HTML and then loads the html field as a URL with loadUrl, not as
	 * markup.
	 */
	private static void webViewLoadByLink(String customHtml){
		if(lorveraPopupWebViewClient != null){
			lorveraPopupWebViewClient.setContentType(LorveraPopupWebViewClient.LORVERA_WEBVIEW_CONTENT_TYPE.TYPE_HTML);
			lorveraPopupWebView.loadUrl(customHtml);
		}
	}
	
	private static void webViewLoadByScript(LorveraBean lorveraBean, int width, int height){
		if(lorveraPopupWebViewClient != null){
			lorveraPopupWebViewClient.setContentType(LorveraPopupWebViewClient.LORVERA_WEBVIEW_CONTENT_TYPE.TYPE_IMAGE);
			// Builds banner markup from the bean's image, click URL and the requested width and
			// height. loadData then shows it directly, with no network page fetch.
			String script = LorveraBannerHtmlMaker.make(lorveraBean.img, lorveraBean.url, width, height);
			if (lorveraPopupWebView != null) {
				lorveraPopupWebView.loadData(script, "text/html", "utf-8");
			}
		}
	}
	
    /**
     * Destroys the shared static WebView and clears it, so the next makePopupWebview starts
     * without an old view.
     */
    public void destoryPopupWebView(){
        if(this.lorveraPopupWebView != null){
        	this.lorveraPopupWebView.destroy();
        	this.lorveraPopupWebView = null;
        }
    }
}
