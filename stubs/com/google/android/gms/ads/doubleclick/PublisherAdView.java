/* Stand-in for Google Play Services ads com.google.android.gms.ads.doubleclick.PublisherAdView (not served): a plain "Ad" view. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {
	private AdSize[] adSizes;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	public void loadAd(PublisherAdRequest publisherAdRequest) {
		// The request is ignored here, unlike the library, which sends it to fetch an ad.
		load();
	}
}
