/*
 * Passes app-level state changes (moved to foreground, moved to background, killed) to listeners
 * held in static fields: one InitialBanner, one CrazyAd, one AmazeAdActivity and a list of ABNP
 * objects. Each state method calls them in that fixed order. A missing InitialBanner is logged as
 * an error, and the other missing listeners are skipped silently. stateAppKilled also clears the
 * InitialBanner, CrazyAd and ABNP registrations after notifying them, but leaves the activity
 * reference for the activity's own onDestroy to clear.
 */
package com.privevan.ad;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

class AppStateChangeHandler extends Handler {

	/**
	 * Implemented by AmazeAdActivity, which finishes itself on background and on killed.
	 */
	interface AppStateChangeCallBack {
		void doAppMoveToForeground();
		void doAppMoveToBackground();
		void doAppKilled();
	}
	
	/**
	 * These are single slots: registering again replaces the previous object instead of adding a
	 * second one.
	 */
	private static InitialBanner mInitialBanner;
	private static CrazyAd mCrazyAd;
	private static AmazeAdActivity mAmazeAdActivity;
	private static ArrayList<ABNP> mAbnpList;
	
	public static void registerInitialBanner(InitialBanner mObject) {
		mInitialBanner = mObject;
	}
	
	public static void registerCrazyAd(CrazyAd mObject) {
		mCrazyAd = mObject;
	}
	
	public static void registerAmazeAdActivity(AmazeAdActivity mObject) {
		mAmazeAdActivity = mObject;
	}
	
	public static void unregisterAmazeAdActivity() {
		mAmazeAdActivity = null;
	}
	
	public static void registerABNP(ABNP mObject) {
		if(mAbnpList==null) {
			mAbnpList = new ArrayList<ABNP>();
		}
		// Duplicates are allowed. The same object registered twice is notified twice, and each
		// unregisterABNP call removes only one entry.
		mAbnpList.add(mObject);
	}
	
	public static void unregisterABNP(ABNP mObject) {
		if(mAbnpList!=null) {
			synchronized (mAbnpList) {
				if(mAbnpList.contains(mObject)) {
					mAbnpList.remove(mObject);
				}
			}
		}
	}
	
	public static void stateMoveToBackground() {
		// Initial Banner
		if(mInitialBanner!=null) {
			mInitialBanner.doAppMoveToBackground();
		} else {
			Log.e(Constants.TAG, "InitialBanner object is null!");
		}
		
		// CrazyAd
		if(mCrazyAd!=null) {
			mCrazyAd.doAppMoveToBackground();
		}
		
		// AmazeAdActivity
		if(mAmazeAdActivity!=null) {
			mAmazeAdActivity.doAppMoveToBackground();
		}
		
		// ABNP
		if(mAbnpList!=null) {
			synchronized (mAbnpList) {
				for (ABNP mObject : mAbnpList) {
					mObject.doAppMoveToBackground();
				}
			}
		}
	}
	
	public static void stateMoveToForeground() {
		// Initial Banner
		if(mInitialBanner!=null) {
			mInitialBanner.doAppMoveToForeground();
		} else {
			Log.e(Constants.TAG, "InitialBanner object is null!");
		}
		
		// CrazyAd
		if(mCrazyAd!=null) {
			mCrazyAd.doAppMoveToForeground();
		}
		
		// AmazeAdActivity
		if(mAmazeAdActivity!=null) {
			mAmazeAdActivity.doAppMoveToForeground();
		}
		
		// ABNP
		if(mAbnpList!=null) {
			synchronized (mAbnpList) {
				for (ABNP mObject : mAbnpList) {
					mObject.doAppMoveToForeground();
				}
			}
		}
	}
	
	public static void stateAppKilled() {
		// Initial Banner
		if(mInitialBanner!=null) {
			mInitialBanner.doAppKilled();
		} else {
			Log.e(Constants.TAG, "InitialBanner object is null!");
		}
		
		// CrazyAd
		if(mCrazyAd!=null) {
			mCrazyAd.doAppKilled();
		}
		
		// AmazeAdActivity
		if(mAmazeAdActivity!=null) {
			mAmazeAdActivity.doAppKilled();
		}
		
		// ABNP
		if(mAbnpList!=null) {
			synchronized (mAbnpList) {
				for (ABNP mObject : mAbnpList) {
					mObject.doAppKilled();
				}
			}
		}
		
		mInitialBanner = null;
		mCrazyAd = null;
		if(mAbnpList!=null) {
			synchronized (mAbnpList) {
				mAbnpList.clear();
			}
			// Nulled after clearing, so the next registerABNP starts a fresh list.
			mAbnpList = null;
		}
	}
	
}
