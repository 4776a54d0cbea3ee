/*
 * Shows a promotion page in a WebView, loading the URL passed in EXTRA_URL, with a progress bar
 * and a title taken from the page. The WebViewClient keeps ordinary links inside the WebView but
 * sends mailto, tel and YouTube watch links to other apps. The loadingFinished and redirect flags
 * work out whether a finished page belongs to a redirect chain. The Next button forwards all
 * launching extras to ChallengeBetDetailActivity.
 */
package com.evnevo.soccerexpressapps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

public class ChallengeBetItemWebActivity extends _AbstractActivity implements View.OnClickListener {

	public static final String EXTRA_URL = "EXTRA_URL";

	WebView wvBetPromotion;
	View processBar;
	TextView topTilte;
	String strUrl;

	/**
	 * loadingFinished goes false when a load starts; redirect marks a navigation that began before
	 * the previous load finished.
	 */
	boolean loadingFinished = true;
	boolean redirect = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().getExtras() != null) {
			strUrl = getIntent().getExtras().getString(EXTRA_URL);
		}

		buildLayout();

		if (strUrl != null) {
			wvBetPromotion.loadUrl(strUrl);
		}
	}

	public void buildLayout() {
		super.setContentView(R.layout.activity_challenge_betweb);
		topTilte = (TextView) findViewById(R.id.topTitle);
		wvBetPromotion = (WebView) findViewById(R.id.wvBetPromotion);
		processBar = findViewById(R.id.ProcessBar);
		wvBetPromotion.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				_Handler.post(new _StopLoading());
				// A finish with no pending redirect marks loading done; a finish during a redirect
				// only clears the flag, so the next page in the chain can complete it.
				if (!redirect) {
					loadingFinished = true;
				}
				if (loadingFinished && !redirect) {
					
				} else {
					redirect = false;
				}
				topTilte.setText(view.getTitle());

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingFinished = false;
				_Handler.post(new _StartLoading());
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("mailto:")) {
					// Strips the scheme and uses everything left as the single recipient, e.g.
					// "mailto:x" gives the address "x".
					String strEmail = url.replaceAll("mailto:", "");
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_SUBJECT, "");
					String[] recipients = { strEmail };
					intent.putExtra(Intent.EXTRA_EMAIL, recipients);
					intent.setType("text/html");
					startActivity(intent);
					return true;
				}

				if (url.startsWith("tel:")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(uri);
					startActivity(intent);
					return true;
				}

				// The lowercase comparison ignores case, but only the http forms match; those
				// links open in another app and are not loaded here.
				if (url.toLowerCase().startsWith("http://m.youtube.com/") || url.toLowerCase().startsWith("http://www.youtube.com/watch")) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

				} else {
					// A new navigation before the current page has finished is treated as a
					// redirect.
					if (!loadingFinished) {
						redirect = true;
					}

					loadingFinished = false;
					processBar.setVisibility(View.VISIBLE);

					view.loadUrl(url);
				}
				// Returns true in every case, so the WebView never loads a URL by itself; ordinary
				// links go through view.loadUrl above.
				return true;
			}
		});

		wvBetPromotion.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wvBetPromotion.getSettings().setJavaScriptEnabled(true);
		wvBetPromotion.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		wvBetPromotion.getSettings().setUseWideViewPort(true);
		// Colour 0 is fully transparent, so the layout behind the WebView shows through.
		wvBetPromotion.setBackgroundColor(0);

		wvBetPromotion.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		
		findViewById(R.id.txtNext).setOnClickListener(this);
	}

	private class _StartLoading implements Runnable {
		@Override
		public void run() {
			startLoading();
		}
	}

	private class _StopLoading implements Runnable {
		@Override
		public void run() {
			stopLoading();
		}
	}

	private void startLoading() {
		processBar.setVisibility(View.VISIBLE);
	}

	private void stopLoading() {
		processBar.setVisibility(View.GONE);
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.topCancel:{
				finish();
				break;
			}
			// Forwards the extras set by the item grid (type, id, image, name, points) together
			// with the original match extras.
			case R.id.txtNext:{
				Intent i = new Intent(_self, ChallengeBetDetailActivity.class);
				i.putExtras(getIntent().getExtras()); 
				startActivity(i);
				break;
			}
			default:
				break;
		}
	}
	
	
}
