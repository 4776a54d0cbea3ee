/*
 * Stand-in for Google Play Services ads' banner view base (not served): loadAd shows a plain
 * "Ad" text and tells the listener the ad loaded, on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {
	private String adUnitId;
	private AdListener adListener;
	private TextView adText;

	protected BaseAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	protected void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adText == null) {
					adText = new TextView(getContext());
					adText.setText("Ad");
					adText.setGravity(Gravity.CENTER);
					addView(adText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				// Every load succeeds here; onAdFailedToLoad is never called, unlike the real
				// view.
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		removeAllViews();
		adText = null;
		adListener = null;
	}
}
