/*
 * An ad that starts a separate full-screen activity from its constructor and passes it a
 * CrazyAdInfo holding the page link and the timeout. Its app-state callbacks only log.
 */
package com.privevan.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class CrazyAd implements AppStateChangeHandler.AppStateChangeCallBack {
	private static final int CRAZYAD_TIMEOUT = 10;

	/**
	 * Shows the zone's full-screen ad page from the ad server, closing itself after its timeout.
	 */
	CrazyAd(Context context, String zid, String pid) {
		CrazyAdInfo info = new CrazyAdInfo();
		// A fixed timeout of 10, which the receiving activity reads from the info.
		info.timeout = CRAZYAD_TIMEOUT;
		info.addictiveLink = Constants.API_GET_CRAZY_BANNER + "&pid=" + pid + "&zid=" + zid;
		Bundle bd = new Bundle();
		bd.putInt(Constants.KEY_BANNER_TYPE, Constants.AddictiveAd);
		bd.putParcelable(Constants.KEY_BANNER_INFO, info);
		Intent intent = new Intent(context, AmazeAdActivity.class);
		intent.putExtras(bd);
		// The new-task flag lets a non-activity context, such as the application, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void doAppMoveToForeground() {
		Configure.Log("CrazyAd foreground");
	}

	@Override
	public void doAppMoveToBackground() {
		Configure.Log("CrazyAd background");
	}

	@Override
	public void doAppKilled() {
		Configure.Log("CrazyAd killed");
	}
}
