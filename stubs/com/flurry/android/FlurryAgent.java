/* Stand-in for Flurry Analytics com.flurry.android.FlurryAgent (not served): events go to the log. */
package com.flurry.android;

import java.util.Map;

import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + parameters);
	}
}
