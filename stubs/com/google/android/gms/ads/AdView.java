/* Stand-in for Google Play Services ads com.google.android.gms.ads.AdView (not served): a plain "Ad" view. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest adRequest) {
		// Size and unit id go unchecked; the SDK throws IllegalStateException without them.
		load();
	}
}
