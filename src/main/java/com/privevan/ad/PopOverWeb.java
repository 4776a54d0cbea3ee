/*
 * Shows a web page from a given URL full screen, with a bottom control bar of back, forward and
 * close buttons and a thin progress bar just above it. The constructor must build the views in
 * setUpView before loadWeb, because loadWeb configures and loads the web view that setUpView
 * creates. Sizes are scaled from a 320x480 reference in portrait or 480x320 in landscape, using
 * Constants.SCREEN_WIDTH and SCREEN_HEIGHT. A custom web view client catches click-tracking links,
 * reads their "dest" parameter and opens it in AmazeAdPopOverActivity, while the chrome client
 * drives the progress bar.
 */
package com.privevan.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;

@SuppressLint("ViewConstructor")
public class PopOverWeb extends BaseAmazeAdView {
	private String			mURL;
	private RelativeLayout	barLayout;
	private ImageButton		webBackImageButton;
	private ImageButton		webForwardImageButton;
	private ImageButton		webCloseImageButton;
	private BaseWebView		webView;
	private ImageView		webLineImageView, webBlankLineImageView;
	private ProgressBar		webProgressBar;
	/**
	 * Ad info of the caller; only its campaignId is read, to tag any link opened from a
	 * click-tracking URL.
	 */
	private BaseAmazeAdInfo	mInfo;

	public PopOverWeb(Context context, String url, BaseAmazeAdInfo info) {
		super(context);
		mURL = url;
		mInfo = info;
		setUpView();
		loadWeb();
	}

	/**
	 * The NewApi lint check is suppressed because WebView.onResume and onPause exist only from API
	 * 11; both methods just forward the host's lifecycle to the web view.
	 */
	@SuppressLint("NewApi")
	void onResume() {
		if (webView != null) {
			webView.onResume();
		}
	}

	@SuppressLint("NewApi")
	void onPause() {
		if (webView != null) {
			webView.onPause();
		}
	}

	/**
	 * Views get fixed numeric ids so RelativeLayout rules can place them: 1000 for the bar, 20 for
	 * the line image, 25 for the blank line, 30 for back, 40 for forward and 10 for the web view.
	 * The close button has no id because nothing is placed relative to it.
	 */
	private void setUpView() {
		this.setBackgroundColor(Color.WHITE);
		Resources resources = this.getResources();
		barLayout = new RelativeLayout(getContext());
		barLayout.setId(1000);
		SharedPreferences settings = getContext().getSharedPreferences(Constants.PACKAGE_NAME, Context.MODE_PRIVATE);
		// Defaults to 1 when the preference is unset; 1 picks the trademark line drawable and any
		// other value picks the blank one.
		int isTrademark = settings.getInt("AMAZETRADEMARK", 1);
		int trademarkId = 0;
		webLineImageView = new ImageView(getContext());
		if (isTrademark == 1) {
			trademarkId = resources.getIdentifier("amaze_curtain_web_control_bar_line_v1_4", "drawable", getContext().getPackageName());
		} else {
			trademarkId = resources.getIdentifier("amaze_curtain_web_control_bar_line_blank_v1_4", "drawable", getContext().getPackageName());
		}
		webLineImageView.setBackgroundResource(trademarkId);
		webLineImageView.setId(20);
		webLineImageView.setAlpha(0);
		webBlankLineImageView = new ImageView(getContext());
		int blankLineId = resources.getIdentifier("amaze_curtain_web_control_bar_line_blank_v1_4", "drawable", getContext().getPackageName());
		webBlankLineImageView.setBackgroundResource(blankLineId);
		webBlankLineImageView.setId(25);
		webBlankLineImageView.setAlpha(0);
		webBackImageButton = new ImageButton(getContext());
		webBackImageButton.setBackgroundColor(Color.TRANSPARENT);
		int backId = resources.getIdentifier("amazewebbackbuttonselector_v1_4", "drawable", getContext().getPackageName());
		webBackImageButton.setBackgroundResource(backId);
		webBackImageButton.setId(30);
		int forwardId = resources.getIdentifier("amazewebforwardbuttonselector_v1_4", "drawable", getContext().getPackageName());
		webForwardImageButton = new ImageButton(getContext());
		webForwardImageButton.setBackgroundColor(Color.TRANSPARENT);
		webForwardImageButton.setBackgroundResource(forwardId);
		webForwardImageButton.setId(40);
		int closeId = resources.getIdentifier("amazewebclosebuttonselector_v1_4", "drawable", getContext().getPackageName());
		webCloseImageButton = new ImageButton(getContext());
		webCloseImageButton.setBackgroundColor(Color.TRANSPARENT);
		webCloseImageButton.setBackgroundResource(closeId);
		webView = new BaseWebView(getContext());
		webView.setId(10);
		int webProgressBarBackId = resources.getIdentifier("amaze_web_black_progress_bar_v1_4", "drawable", getContext().getPackageName());
		int webProgressBarForeId = resources.getIdentifier("amaze_web_green_progress_bar_v1_4", "drawable", getContext().getPackageName());
		webProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		webProgressBar.setBackgroundDrawable(null);
		webProgressBar.setMax(100);
		webProgressBar.setProgress(45);
		webProgressBar.setSecondaryProgress(50);
		// Rebuilds the horizontal style's layered drawable by layer id: the background becomes the
		// black drawable, the secondary layer is kept, and the progress layer becomes the green
		// drawable in a ClipDrawable clipped from the left. The clip makes the green part grow in
		// proportion to progress out of the max of 100.
		LayerDrawable progressDrawable = (LayerDrawable) webProgressBar.getProgressDrawable();
		Drawable[] outDrawables = new Drawable[progressDrawable.getNumberOfLayers()];
		for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
			switch (progressDrawable.getId(i)) {
			case android.R.id.background:
				outDrawables[i] = resources.getDrawable(webProgressBarBackId);
				break;
			case android.R.id.secondaryProgress:
				outDrawables[i] = progressDrawable.getDrawable(i);
				break;
			case android.R.id.progress:
				outDrawables[i] = new ClipDrawable(resources.getDrawable(webProgressBarForeId), Gravity.LEFT,
						ClipDrawable.HORIZONTAL);
				break;
			default:
				break;
			}
		}
		webProgressBar.setProgressDrawable(new LayerDrawable(outDrawables));
		// The bar starts empty; the chrome client sets the real progress as the page loads.
		webProgressBar.setProgress(0);

		// Only portrait and landscape build a layout; any other orientation value adds no child
		// views, and only the click listeners below are set.
		int orientation = getContext().getResources().getConfiguration().orientation;
		Configure.Log("orientation: " + orientation);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			Configure.Log("ORIENTATION_PORTRAIT");
			int screenWidth = Constants.SCREEN_WIDTH;
			int screenHeight = Constants.SCREEN_HEIGHT;
			// Bar height scales 25 of 480 reference rows; for a 480x800 screen, 25*800/480 = 41
			// after integer division. The four widths 111+89+58+62 sum to 320, so the pieces span
			// the bar; at width 480 they give 166+133+87+93 = 479, one pixel lost to truncation.
			int barHeight = 25 * screenHeight / 480;
			RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(111 * screenWidth / 320, barHeight);
			barLayout.addView(webLineImageView, imagelp);
			RelativeLayout.LayoutParams imagelp1 = new RelativeLayout.LayoutParams(89 * screenWidth / 320, barHeight);
			imagelp1.addRule(RelativeLayout.RIGHT_OF, 20);
			barLayout.addView(webBackImageButton, imagelp1);

			RelativeLayout.LayoutParams imagelp2 = new RelativeLayout.LayoutParams(58 * screenWidth / 320, barHeight);
			imagelp2.addRule(RelativeLayout.RIGHT_OF, 30);
			barLayout.addView(webForwardImageButton, imagelp2);

			RelativeLayout.LayoutParams imagelp3 = new RelativeLayout.LayoutParams(62 * screenWidth / 320, barHeight);
			imagelp3.addRule(RelativeLayout.RIGHT_OF, 40);
			barLayout.addView(webCloseImageButton, imagelp3);

			LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, barHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			addView(barLayout, lp);

			// The web view fills the height left above the bar, tied by the ABOVE rule to bar id
			// 1000.
			LayoutParams weblp = new RelativeLayout.LayoutParams(screenWidth, screenHeight - barHeight);
			weblp.addRule(RelativeLayout.ABOVE, 1000);
			webView.setLayoutParams(weblp);
			addView(webView);

			// Added after the web view so this 10-pixel-tall bar draws over the web view's bottom
			// edge, just above the control bar.
			RelativeLayout.LayoutParams imagelp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10);
			imagelp4.addRule(RelativeLayout.ABOVE, 1000);
			addView(webProgressBar, imagelp4);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Configure.Log("ORIENTATION_LANDSCAPE");
			int screenWidth = Constants.SCREEN_WIDTH;
			int screenHeight = Constants.SCREEN_HEIGHT;
			// In landscape the widths 160+111+89+58+62 sum to 480; the blank segment of 160 pushes
			// the line image and buttons to the right. With a height of 480, barHeight is
			// 30*480/320 = 45.
			int barHeight = 30 * screenHeight / 320;

			RelativeLayout.LayoutParams imagelpblank = new RelativeLayout.LayoutParams(160 * screenWidth / 480, barHeight);
			barLayout.addView(webBlankLineImageView, imagelpblank);

			RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(111 * screenWidth / 480, barHeight);
			imagelp.addRule(RelativeLayout.RIGHT_OF, 25);
			barLayout.addView(webLineImageView, imagelp);
			RelativeLayout.LayoutParams imagelp1 = new RelativeLayout.LayoutParams(89 * screenWidth / 480, barHeight);
			imagelp1.addRule(RelativeLayout.RIGHT_OF, 20);
			barLayout.addView(webBackImageButton, imagelp1);

			RelativeLayout.LayoutParams imagelp2 = new RelativeLayout.LayoutParams(58 * screenWidth / 480, barHeight);
			imagelp2.addRule(RelativeLayout.RIGHT_OF, 30);
			barLayout.addView(webForwardImageButton, imagelp2);

			RelativeLayout.LayoutParams imagelp3 = new RelativeLayout.LayoutParams(62 * screenWidth / 480, barHeight);
			imagelp3.addRule(RelativeLayout.RIGHT_OF, 40);
			barLayout.addView(webCloseImageButton, imagelp3);

			LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, barHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			addView(barLayout, lp);

			LayoutParams weblp = new RelativeLayout.LayoutParams(screenWidth, screenHeight - barHeight);
			weblp.addRule(RelativeLayout.ABOVE, 1000);
			webView.setLayoutParams(weblp);
			addView(webView);

			RelativeLayout.LayoutParams imagelp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10);
			imagelp4.addRule(RelativeLayout.ABOVE, 1000);
			addView(webProgressBar, imagelp4);
		}
		// Requires the context to be an Activity; any other context throws a ClassCastException on
		// tap.
		webCloseImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
		webBackImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back and forward act only when the web view has history in that direction, so
				// taps at either end do nothing.
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		webForwardImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
	}

	private void loadWeb() {
		WebSettings setting = webView.getSettings();
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		webView.setWebChromeClient(new PopOverWebChromeClient(webView));
		webView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Configure.Log("shouldOverrideUrlLoading: " + url);
				boolean bOverload = false;
				// Click-tracking links carry the real target in their "dest" parameter
				if (url.startsWith("http://api.clicks.example")) {
					// The parameter list may be null; then finalUrl stays null and no activity
					// starts.
					ArrayList<NameValuePair> result = NetworkManager.getParamsFromURL(url);
					String finalUrl = null;
					if (result != null) {
						Iterator<NameValuePair> itr = result.iterator();
						while (itr.hasNext()) {
							NameValuePair pair = itr.next();
							// The first parameter whose name matches "dest", ignoring case, wins.
							if (pair.getName().equalsIgnoreCase("dest")) {
								finalUrl = pair.getValue();
								break;
							}
						}
					}
					if (finalUrl != null) {
						// Creates a new ad info for the target page: it keeps the campaign id,
						// sets the PopOverVideo execution type and uses the dest URL as the
						// tap-through link, passed under the "BANNER_INFO" key.
						CrazyAdInfo bannerInfo = new CrazyAdInfo();
						bannerInfo.campaignId = mInfo.campaignId;
						bannerInfo.executionType = Constants.PopOverVideo;
						bannerInfo.tapThroughLink = finalUrl;
						Bundle bundle = new Bundle();
						bundle.putParcelable("BANNER_INFO", bannerInfo);
						Intent intent = new Intent(getContext(), AmazeAdPopOverActivity.class);
						intent.putExtras(bundle);
						// Any failure to start the activity is printed and swallowed, so the web
						// view stays on its current page.
						try {
							getContext().startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					bOverload = true;
				} else {
					// All other URLs go to the base client's handling.
					bOverload = super.shouldOverrideUrlLoading(view, url);
				}
				return bOverload;
			}

		});
		webView.loadUrl(mURL);
	}

	private class PopOverWebChromeClient extends BaseWebChromeClient {
		public PopOverWebChromeClient(WebView webview) {
			super(webview);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			webProgressBar.setProgress(newProgress);

			// Hidden once a load reaches 100 and shown again at the next progress update below
			// 100, so it reappears on each new page load.
			if (newProgress == 100) {
				webProgressBar.setVisibility(INVISIBLE);
			} else {
				webProgressBar.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Tears down the base view first, then clears and destroys the web view; the web view must not
	 * be used after this, including through onResume or onPause.
	 */
	@Override
	public void destoryView() {
		super.destoryView();
		webView.loadUrl(null);
		webView.destroy();
	}
}
