/*
 * Shows a full-screen ad poster on a black background, as a WebView loaded from the info's
 * addictiveLink, with a close button at top right and an action button at top left. It finishes
 * the host Activity when the close button is tapped or when a timer set to the info's timeout runs
 * out. The constructor fixes the order: views are built, the timer is armed, then the page loads.
 * Taps on links to either of two hard-coded ad-server hosts are caught in the WebView client and
 * reopened in AmazeAdPopOverActivity as a web or video pop-over. destoryView tears the view down
 * and stops the timer.
 */
package com.privevan.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

@SuppressLint("ViewConstructor") 
class AddictiveAdView extends BaseAmazeAdView {
	/**
	 * Becomes null after destoryView, which is why onResume and onPause check it before
	 * forwarding.
	 */
	private BaseWebView mPosterWebView;
	private ImageButton mActionButton;
	private ImageButton mCloseButton;
	private CrazyAdInfo mInfo;
	private Timer mCloseBannerTimer;
	/**
	 * Kept beside the Timer so both setUpCloseTimer and destoryView can cancel the pending
	 * timeout.
	 */
	private TimerTask closeBannerTimerTask;

	public AddictiveAdView(Context context, CrazyAdInfo info) {
		super(context);
		mInfo = info;
		// setUpViews must run before loadWeb, which uses the WebView it creates, and
		// setUpCloseTimer reads mInfo.timeout, so info must not be null.
		setUpViews();
		setUpCloseTimer();
		loadWeb();
	}

	/**
	 * Sets the click listener of the action button.
	 */
	public void setAddictiveOnClickListener(OnClickListener mListener) {
		// The action button exists from construction until destoryView nulls it, so calling this
		// after teardown throws NullPointerException.
		mActionButton.setOnClickListener(mListener);
	}

	@SuppressLint("NewApi")
	void onResume() {
		if (mPosterWebView != null) {
			mPosterWebView.onResume();
		}
	}

	@SuppressLint("NewApi")
	void onPause() {
		if (mPosterWebView != null) {
			mPosterWebView.onPause();
		}
	}

	private void setUpViews() {
		setBackgroundColor(0xFF000000);
		// Children are added as web view, close button, action button, so both buttons are drawn
		// above the full-size poster.
		setUpWebView();
		setUpCloseButton();
		setUpActionButton();
	}

	private void setUpCloseButton() {
		int buttonMargin = (int) Configure.convertDipToPx(getContext(), 2.0F);
		int buttonWidth = (int) Configure.convertDipToPx(getContext(), 40.0F);
		int buttonHeight = (int) Configure.convertDipToPx(getContext(), 40.0F);

		// Drawable is looked up by name at run time in Constants.PACKAGE_NAME; getIdentifier
		// returns 0 when no such resource exists.
		int closeButtonImageId = getResources().getIdentifier("amaze_crazyad_close_btn_v1_4", "drawable", Constants.PACKAGE_NAME);

		mCloseButton = new ImageButton(getContext());
		mCloseButton.setId(100);
		mCloseButton.setBackgroundColor(0);
		mCloseButton.setImageResource(closeButtonImageId);
		mCloseButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mCloseButton.setPadding(0, buttonMargin, buttonMargin, 0);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeAd();
			}
		});

		RelativeLayout.LayoutParams mCloseButtonLP = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		mCloseButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		addView(mCloseButton, mCloseButtonLP);
	}

	private void setUpActionButton() {
		int buttonMargin = (int) Configure.convertDipToPx(getContext(), 2.0F);
		int buttonWidth = (int) Configure.convertDipToPx(getContext(), 40.0F);
		int buttonHeight = (int) Configure.convertDipToPx(getContext(), 40.0F);

		int actionButtonImageId = getResources().getIdentifier("amaze_addictive_action_btn_v1_4", "drawable", Constants.PACKAGE_NAME);

		mActionButton = new ImageButton(getContext());
		mActionButton.setBackgroundColor(0);
		mActionButton.setImageResource(actionButtonImageId);
		mActionButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mActionButton.setPadding(0, buttonMargin, buttonMargin, 0);
		// For adType 2 the action button is hidden with GONE but still added to the layout, so
		// setAddictiveOnClickListener still works.
		if (mInfo.adType == 2) {
			mActionButton.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams mActionButtonLP = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		mActionButtonLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		addView(mActionButton, mActionButtonLP);
	}

	private void setUpWebView() {

		mPosterWebView = new BaseWebView(getContext());

		WebSettings setting = mPosterWebView.getSettings();
		setting.setBuiltInZoomControls(false);
		setting.setSupportZoom(false);
		mPosterWebView.setHorizontalScrollBarEnabled(false);
		mPosterWebView.setHorizontalScrollbarOverlay(false);
		mPosterWebView.setVerticalScrollBarEnabled(false);
		mPosterWebView.setVerticalScrollbarOverlay(false);

		mPosterWebView.setWebChromeClient(new BaseWebChromeClient(mPosterWebView));

		mPosterWebView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both host branches return true whether or not a dest value was found, so the
				// WebView never navigates to these hosts itself; every other URL goes to
				// BaseWebViewClient.
				if (url.startsWith("http://api.pow.amazemobilemedia.com")) {
					ArrayList<NameValuePair> params = NetworkManager.getParamsFromURL(url);
					String destUrl = null;
					if (params != null) {
						// The first parameter named dest, matched case-insensitively, wins;
						// without one nothing is opened.
						for (NameValuePair pair : params) {
							if (pair.getName().equalsIgnoreCase("dest")) {
								destUrl = pair.getValue();
								break;
							}
						}
					}
					if (destUrl != null) {
						// The new info carries only the campaign id, pop-over type and dest link,
						// passed to the pop-over activity under the BANNER_INFO key.
						CrazyAdInfo _info = new CrazyAdInfo();
						_info.campaignId = mInfo.campaignId;
						_info.executionType = Constants.PopOverWeb;
						_info.tapThroughLink = destUrl;
						Bundle bundle = new Bundle();
						bundle.putParcelable("BANNER_INFO", _info);
						Intent execIntent = new Intent(getContext(), AmazeAdPopOverActivity.class);
						execIntent.putExtras(bundle);
						// A failure to start the activity is only printed, and the poster stays on
						// screen.
						try {
							getContext().startActivity(execIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
				else if (url.startsWith("http://api.pov.amazemobilemedia.com")) {
					ArrayList<NameValuePair> params = NetworkManager.getParamsFromURL(url);
					String destUrl = null;
					if (params != null) {
						for (NameValuePair pair : params) {
							if (pair.getName().equalsIgnoreCase("dest")) {
								destUrl = pair.getValue();
								break;
							}
						}
					}
					if (destUrl != null) {
						CrazyAdInfo _info = new CrazyAdInfo();
						_info.campaignId = mInfo.campaignId;
						_info.executionType = Constants.PopOverVideo;
						_info.tapThroughLink = destUrl;
						Bundle bundle = new Bundle();
						bundle.putParcelable("BANNER_INFO", _info);
						Intent execIntent = new Intent(getContext(), AmazeAdPopOverActivity.class);
						execIntent.putExtras(bundle);
						try {
							getContext().startActivity(execIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		RelativeLayout.LayoutParams mPosterWebViewLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mPosterWebView, mPosterWebViewLP);
	}

	private void setUpCloseTimer() {
		// An earlier task and timer are cancelled first, because a TimerTask can be scheduled only
		// once and a stale timer would still fire closeAd.
		if (closeBannerTimerTask != null) {
			closeBannerTimerTask.cancel();
			closeBannerTimerTask = null;
		}

		closeBannerTimerTask = new TimerTask() {
			@Override
			public void run() {
				Configure.Log("AddictiveAdView timeout");
				closeAd();
			}
		};

		if (mCloseBannerTimer != null) {
			mCloseBannerTimer.cancel();
			mCloseBannerTimer = null;
		}

		mCloseBannerTimer = new Timer();
		// The timeout is in seconds, so a timeout of 15 schedules closeAd after 15000 ms, run on
		// the Timer's own thread.
		mCloseBannerTimer.schedule(closeBannerTimerTask, mInfo.timeout * 1000);
	}

	private void loadWeb() {
		mPosterWebView.loadUrl(mInfo.addictiveLink);
	}

	private void closeAd() {
		// Needs the view's Context to be an Activity, or the cast throws ClassCastException;
		// finishing that Activity is how this view closes itself.
		Configure.Log("AddictiveAdView closeCrazyAd");
		((Activity) getContext()).finish();
	}

	@Override
	public void destoryView() {
		Configure.Log("AddictiveAdView destoryView");
		// The page is unloaded and cleared before the reference is dropped, so nothing keeps
		// running in the discarded WebView.
		mPosterWebView.loadUrl(null);
		mPosterWebView.clearView();
		mPosterWebView = null;

		if (mActionButton != null) {
			if (mActionButton.getBackground() != null) {
				// Detaching the background drawable's callback stops it from holding on to the
				// button being released.
				mActionButton.getBackground().setCallback(null);
			}
			mActionButton = null;
		}
		if (mCloseButton != null) {
			if (mCloseButton.getBackground() != null) {
				mCloseButton.getBackground().setCallback(null);
			}
			mCloseButton = null;
		}

		mInfo = null;

		// Cancelling here stops a pending timeout from calling closeAd after teardown, when mInfo
		// is already null.
		if (mCloseBannerTimer != null) {
			mCloseBannerTimer.cancel();
			mCloseBannerTimer = null;
		}
		if (closeBannerTimerTask != null) {
			closeBannerTimerTask.cancel();
			closeBannerTimerTask = null;
		}
	}
}
