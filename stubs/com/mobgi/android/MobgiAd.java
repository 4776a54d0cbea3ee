/*
 * Stand-in for the Mobgi ad SDK's com.mobgi.android.MobgiAd (not served). Initialising finishes
 * at once (on the main thread); a banner is a plain "Ad" text that reports ready; the list and
 * promotion ads open a plain "Ad" dialog and report dismissed when it closes.
 */
package com.mobgi.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MobgiAd {
	private static Activity currentActivity;

	public interface InitializeListener {
		void onInitializeFinish();
	}

	public interface BannerAdEventListener {
		void onAdReady();

		void onAdFailed();

		void onAdActionCallback(String actionName);
	}

	public interface PromotionAdEventListener {
		void onAdReady();

		void onAdPresent();

		void onAdFailed();

		void onAdDismiss();

		void onAdActionCallback(String actionName);
	}

	public interface AdListEventListener {
		void onAdDismiss();
	}

	/**
	 * The appKey is ignored, and initialising finishes even with no network.
	 */
	public static void initialize(Activity activity, String appKey, final InitializeListener listener) {
		currentActivity = activity;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onInitializeFinish();
			}
		});
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/**
	 * The blockId is ignored and onAdFailed is never called; the banner reports ready once a
	 * listener is given.
	 */
	public static View generateBannerView(Activity activity, String blockId, final BannerAdEventListener listener) {
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onAdReady();
			}
		});
		return banner;
	}

	public static void showListAdView(Activity activity, final AdListEventListener listener) {
		showAd(activity, new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (listener != null) listener.onAdDismiss();
			}
		});
	}

	public static void activatePromotionAd(final Activity activity, String blockId, final PromotionAdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdReady();
				showAd(activity, new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						listener.onAdDismiss();
					}
				});
				listener.onAdPresent();
			}
		});
	}

	private static void showAd(Activity activity, DialogInterface.OnDismissListener onDismiss) {
		Dialog dialog = new Dialog(activity);
		TextView text = new TextView(activity);
		text.setText("Ad");
		dialog.setContentView(text);
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
	}
}
