/*
 * Tracking calls that send and forget. Each Tracking class builds a server URL from its fields and
 * the current Constants.PID, and send requests that URL on a new thread so the caller never waits.
 */
package com.privevan.ad;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

class NetworkManager {

	static ArrayList<NameValuePair> getParamsFromURL(String url) {
		try {
			// Returns null rather than throwing when the URL cannot be parsed, so callers must
			// check for null.
			return new ArrayList<NameValuePair>(URLEncodedUtils.parse(new URI(url), "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	private static void send(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					// getResponseCode sends the request; the code is only logged, and a failure is
					// logged without a retry.
					Configure.Log("Tracking " + url + ": " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					Log.e(Constants.TAG, "Tracking failed: " + url);
				}
			}
		}.start();
	}

	static class TrackingBannerClicked {
		private final int campaignId;

		TrackingBannerClicked(int campaignId) {
			this.campaignId = campaignId;
		}

		void excute() {
			// The PID is read when excute runs, not at construction.
			send(Constants.API_CLICK_BANNER + "&cid=" + campaignId + "&pid=" + Constants.PID);
		}
	}

	static class TrackingBannerClosed {
		private final int campaignId;
		private final int aliveTime;
		private final String type;

		TrackingBannerClosed(int campaignId, int aliveTime, String type) {
			this.campaignId = campaignId;
			this.aliveTime = aliveTime;
			this.type = type;
		}

		void excute() {
			send(Constants.API_CLOSE_BANNER + "&cid=" + campaignId + "&time=" + aliveTime + "&type=" + type + "&pid=" + Constants.PID);
		}
	}
}
