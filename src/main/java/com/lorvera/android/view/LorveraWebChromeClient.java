/*
 * Runs HTML5 custom views such as full-screen video inside the given WebView, and passes load
 * progress to an optional LorveraSuperActivity. Only one custom view is active at a time.
 * onShowCustomView places it over the WebView and asks the activity to hide its own elements, and
 * onHideCustomView reverses this. Without an activity set, progress is ignored and no loading
 * spinner is supplied.
 */
package com.lorvera.android.view;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorvera.android.activity.LorveraSuperActivity;

public class LorveraWebChromeClient extends WebChromeClient {
	/**
	 * Non-null while a custom view is showing; isInCustomView reads it.
	 */
	private View mCustomView;

	private CustomViewCallback mCustomViewCallback;

	private ProgressBar mVideoProgressView;

	private WebView webView;

	/**
	 * Made once from the WebView height on the first FrameLayout custom view, then reused by later
	 * ones.
	 */
	private FrameLayout.LayoutParams videoViewLayoutParams;

	private LorveraSuperActivity lorveraSuperActivity;

	public LorveraWebChromeClient(WebView webView) {
		this.webView = webView;
	}
	
	public void setLorveraSuperActivity(LorveraSuperActivity lorveraSuperActivity){
		this.lorveraSuperActivity = lorveraSuperActivity;
	}

	public boolean isInCustomView() {
		return (this.mCustomView != null);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);

		// A second request while one view is showing is declined at once through its callback, so
		// only the first view stays.
		if (this.mCustomView != null) {
			callback.onCustomViewHidden();
		} else {
			this.mCustomView = view;
			this.mCustomViewCallback = callback;

			// Only FrameLayout views are attached. Other views are kept as the current custom view
			// but never added to the WebView.
			if (this.mCustomView instanceof FrameLayout) {
				this.mCustomView.setBackgroundColor(0xff000000);
				// Uses every touch so taps do not reach the web page underneath.
				this.mCustomView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

				if (this.videoViewLayoutParams == null) {
					// Full width, and 2 pixels taller than the WebView, centred. With a 600 px
					// WebView the video gets 602 px.
					this.videoViewLayoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							this.webView.getHeight() + 2,
							Gravity.CENTER);
				}

				if (this.lorveraSuperActivity != null) {
					lorveraSuperActivity.startHideElementsByCustomView();
				}
				this.webView.addView(this.mCustomView,
						this.videoViewLayoutParams);
			}
		}
	}

	@Override
	public void onHideCustomView() {
		if (this.mCustomView != null) {
			if (this.lorveraSuperActivity != null) {
				lorveraSuperActivity.endHideElementsByCustomView();
			}
			this.mCustomView.setVisibility(View.GONE);
			this.webView.removeView(this.mCustomView);
			this.mCustomView = null;
			// Tells WebView the view is gone, only after it has been removed and the field
			// cleared.
			this.mCustomViewCallback.onCustomViewHidden();
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Made lazily and only when an activity is set. Otherwise null is returned and WebView
		// uses its own default.
		if (this.mVideoProgressView == null && lorveraSuperActivity != null) {
			this.mVideoProgressView = new ProgressBar(lorveraSuperActivity);
			this.mVideoProgressView.setIndeterminate(true);
			this.mVideoProgressView.setVisibility(View.VISIBLE);
		}

		return this.mVideoProgressView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if(lorveraSuperActivity != null){
			lorveraSuperActivity.setCustomProgress(newProgress);
		}
	}
}
