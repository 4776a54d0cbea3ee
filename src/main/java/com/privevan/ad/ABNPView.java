package com.privevan.ad;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class ABNPView extends RelativeLayout {
	/**
	 * Both fill the parent until setViewSize is called.
	 */
	private int mWidth = LayoutParams.MATCH_PARENT;
	private int mHeight = LayoutParams.MATCH_PARENT;
	private BaseWebView mWebView;
	private OnBannerSizeChangeListener mListener;
	private boolean isListAd = false;
	private boolean isPageAd = false;

	public interface OnBannerSizeChangeListener {
		void onSizeChange(int height, ABNPView v);
	}

	public ABNPView(Context context) {
		super(context);
	}

	public void setViewSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Puts the banner's web view in; with setNewSize it takes the size given to setViewSize, a list
	 * ad growing to the height of its page.
	 */
	public void setUpABNPView(boolean setNewSize) {
		// Must run before loadBanner, which does nothing without the web view.
		mWebView = new BaseWebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (setNewSize) {
			// A height of 0 or less wraps the content; without setViewSize the height is
			// MATCH_PARENT (-1), so it wraps too.
			lp = new LayoutParams(mWidth, mHeight > 0 ? mHeight : LayoutParams.WRAP_CONTENT);
		}
		addView(mWebView, lp);
	}

	public void addOnBannerSizeChangeListener(OnBannerSizeChangeListener listener) {
		mListener = listener;
	}

	public void setListAdEnable(boolean enable) {
		isListAd = enable;
	}

	public void setPageAdEnable(boolean enable) {
		isPageAd = enable;
	}

	public void reloadBanner() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	public void destoryBanner() {
		if (mWebView != null) {
			removeView(mWebView);
			// Taken out of the layout before it is destroyed.
			mWebView.destroy();
			mWebView = null;
		}
	}

	/**
	 * Loads the banner page; a tap on a link in it goes to the banner's owner, and a list or page ad
	 * reports the page's height once it has loaded.
	 */
	void loadBanner(String url, final ABNP owner) {
		if (mWebView == null) {
			return;
		}
		mWebView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				owner.openBanner(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if ((isListAd || isPageAd) && mListener != null) {
					// getContentHeight is in dips: a 50dp page at density 3 reports 150px.
					mListener.onSizeChange((int) Configure.convertDipToPx(getContext(), view.getContentHeight()), ABNPView.this);
				}
			}
		});
		mWebView.loadUrl(url);
	}

	/**
	 * pause true pauses the web view; false resumes it.
	 */
	void pauseBanner(boolean pause) {
		if (mWebView != null) {
			if (pause) {
				mWebView.onPause();
			} else {
				mWebView.onResume();
			}
		}
	}
}
