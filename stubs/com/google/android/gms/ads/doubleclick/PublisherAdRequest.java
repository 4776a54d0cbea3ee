/* Stand-in for Google Play Services ads com.google.android.gms.ads.doubleclick.PublisherAdRequest (not served). */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
	private PublisherAdRequest() {
	}

	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
