/* Stand-in for the com.pelvarix.ads banner SDK's PelvarixBanner (not served): loadAd shows a plain "Ad" text. */
package com.pelvarix.ads;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PelvarixBanner extends FrameLayout {
	private final String bannerId;
	private TextView adText;

	public PelvarixBanner(Activity activity, String bannerId, PelvarixAdSize adSize, String platform) {
		super(activity);
		this.bannerId = bannerId;
	}

	public void loadAd(PelvarixAdRequest request) {
		if (adText == null) {
			adText = new TextView(getContext());
			adText.setText("Ad");
			adText.setGravity(Gravity.CENTER);
			addView(adText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void destroy() {
		removeAllViews();
		adText = null;
	}
}
