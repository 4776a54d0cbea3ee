package com.privevan.ad;

import android.content.Context;

/**
 * The PID's session with the ad network; the network's session service is not part of this app, so
 * it only follows the app's state.
 */
class InitialBanner implements AppStateChangeHandler.AppStateChangeCallBack {
	private final String mPID;

	/**
	 * Only the PID is kept.
	 */
	InitialBanner(Context context, String pid) {
		mPID = pid;
	}

	@Override
	public void doAppMoveToForeground() {
		// State changes are only logged, tagged with the PID.
		Configure.Log("InitialBanner " + mPID + " foreground");
	}

	@Override
	public void doAppMoveToBackground() {
		Configure.Log("InitialBanner " + mPID + " background");
	}

	@Override
	public void doAppKilled() {
		Configure.Log("InitialBanner " + mPID + " killed");
	}
}
