package com.privevan.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ties one zone's banner view to the app moving between foreground and background.
 */
class ABNP implements AppStateChangeHandler.AppStateChangeCallBack {
	private final Context mContext;
	private final String mZID;
	private final String mPID;
	private final boolean isBanner;
	private ABNPView mView;

	/**
	 * Loads the zone's banner from the ad server into the view; isBanner marks a rotating banner that
	 * reloads when the app comes back to the foreground.
	 */
	ABNP(Context context, String zid, ABNPView view, String pid, boolean isBanner) {
		mContext = context;
		mZID = zid;
		mPID = pid;
		mView = view;
		this.isBanner = isBanner;
		// With PID P, zone Z and a 1080x1920 screen this adds "&pid=P&zid=Z&w=1080&h=1920", sizes
		// in pixels from setConfiguration.
		view.loadBanner(Constants.API_GET_ABNP + "&pid=" + pid + "&zid=" + zid + "&w=" + Constants.SCREEN_WIDTH + "&h=" + Constants.SCREEN_HEIGHT, this);
	}

	/**
	 * A tap on the banner opens its link in a pop-over, the banner resting until it closes.
	 */
	void openBanner(String url) {
		Configure.Log("ABNP " + mZID + " clicked: " + url);
		CrazyAdInfo info = new CrazyAdInfo();
		info.executionType = Constants.PopOverWeb;
		info.tapThroughLink = url;
		Bundle bd = new Bundle();
		bd.putParcelable(Constants.KEY_BANNER_INFO, info);
		Intent intent = new Intent(mContext, AmazeAdPopOverActivity.class);
		intent.putExtras(bd);
		// Needed because mContext may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The pop-over gets this banner before it starts.
		AmazeAdPopOverActivity.setLockedABNP(this);
		mContext.startActivity(intent);
	}

	void pasueABNP(boolean pause) {
		if (mView != null) {
			mView.pauseBanner(pause);
		}
	}

	@Override
	public void doAppMoveToBackground() {
		pasueABNP(true);
	}

	@Override
	public void doAppMoveToForeground() {
		pasueABNP(false);
		// Only rotating banners reload; others just resume.
		if (isBanner && mView != null) {
			mView.reloadBanner();
		}
	}

	@Override
	public void doAppKilled() {
		if (mView != null) {
			mView.destoryBanner();
			// Nulled so later state changes do nothing.
			mView = null;
		}
	}
}
