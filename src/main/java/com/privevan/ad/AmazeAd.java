/*
 * Entry point of the ad SDK: a lazily created singleton, kept on the application Context, that
 * checks manifest permissions, starts a once-a-second poll of the app's run state, registers an
 * initial banner and prunes old cached files. The poll turns state changes into messages 0, 1 or 2
 * for a static handler, which calls the AppStateChangeHandler state hooks. A "killed" result stops
 * the poll and clears the singleton and stored PID, so the next getInstance starts afresh.
 * setAmazePID should come before the first getInstance, since the constructor hands the stored PID
 * to initBanner. Commit methods validate a zone id and Constants.PID, then create CrazyAd or ABNP
 * objects, some registered for state callbacks.
 */
package com.privevan.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class AmazeAd {
	/**
	 * Static, so it outlives instances; read by the constructor through initBanner and cleared on
	 * kill or destroy.
	 */
	private static String amazePID = null;
	private Context mContext;
	private static AmazeAd instance = null;

	/**
	 * Last state seen by the poll; set to foreground when the timer is first created, so the first
	 * background reading yields message 0.
	 */
	private static Constants.AppStateType mCurrentAppStateType;
	private static Timer mAppStateChangeTimer;

	/**
	 * Codes -1 or any other value match no case and only reach the superclass handler.
	 */
	private static final Handler sAppStateChangeHandler = new AppStateChangeHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					Configure.Log("App move to Background from Foreground");
					stateMoveToBackground();
					break;
				case 1:
					Configure.Log("App move to Foreground from background");
					stateMoveToForeground();
					break;
				case 2:
					Configure.Log("App was Killed");
					stateAppKilled();
					amazePID = null;
					instance = null;
					break;
			}
			super.handleMessage(msg);
		}
	};

	// Polls the app state and posts 0 (to background), 1 (to foreground) or 2 (killed); -1 means no change
	private TimerTask mCheckAppStateTask = new TimerTask() {
		@Override
		public void run() {
			Message msg = new Message();
			Constants.AppStateType appStateType = Configure.getMyAppState(getContext(), 50);
			msg.what = -1;
			// Checked in order: a move to background is reported only from foreground, foreground
			// whenever the previous state was not foreground, and NotOpen always yields 2; e.g.
			// background then background again gives -1, background then foreground gives 1.
			if (appStateType == Constants.AppStateType.AppStateBackground && mCurrentAppStateType == Constants.AppStateType.AppStateForeground) {
				msg.what = 0;
			} else if (appStateType == Constants.AppStateType.AppStateForeground && mCurrentAppStateType != Constants.AppStateType.AppStateForeground) {
				msg.what = 1;
			} else if (appStateType == Constants.AppStateType.AppStateNotOpen) {
				msg.what = 2;
			}
			// Updated on every tick so each change is reported once, not on every poll.
			mCurrentAppStateType = appStateType;
			if (AmazeAd.sAppStateChangeHandler != null) {
				synchronized (AmazeAd.sAppStateChangeHandler) {
					AmazeAd.sAppStateChangeHandler.sendMessage(msg);
				}
			}
			// A cancelled TimerTask cannot be rescheduled, so task and timer are dropped; the next
			// instance has its own fresh task field and, seeing the timer null, starts a new one.
			if (msg.what == 2) {
				if (mCheckAppStateTask != null) {
					mCheckAppStateTask.cancel();
					mCheckAppStateTask = null;
				}
				if (mAppStateChangeTimer != null) {
					mAppStateChangeTimer.cancel();
					mAppStateChangeTimer = null;
				}
				amazePID = null;
				instance = null;
			}
		}
	};

	/**
	 * Double-checked creation: only the first call's Context is used and later contexts are
	 * ignored, but null is rejected on every call.
	 */
	public static AmazeAd getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException(AmazeAd.class.getName() + ": Context cannot be null!");
		}
		if (instance == null) {
			synchronized(AmazeAd.class) {
				if (instance == null) {
					instance = new AmazeAd(context);
				}
			}
		}
		return instance;
	}

	private AmazeAd(Context context) {
		Configure.Log("Call AmazeAd Constructor.");

		// Each missing permission throws RuntimeException before any context, timer or banner is
		// set up.
		if (!Configure.isPermissionGranted(context, "android.permission.GET_TASKS")) {
			throw new RuntimeException(AmazeAd.class.getName() + ": Permission not found! Are you missing 'android.permission.GET_TASKS' in Android Manifest?");
		}
		if (!Configure.isPermissionGranted(context, "android.permission.INTERNET")) {
			throw new RuntimeException(AmazeAd.class.getName() + ": Permission not found! Are you missing 'android.permission.INTERNET' in Android Manifest?");
		}
		if (!Configure.isPermissionGranted(context, "android.permission.ACCESS_WIFI_STATE")) {
			throw new RuntimeException(AmazeAd.class.getName() + " : Permission not found! Are you missing 'android.permission.ACCESS_WIFI_STATE' in Android Manifest?");
		}

		// The application context is stored so the long-lived singleton does not hold on to an
		// Activity.
		mContext = context.getApplicationContext();
		// The timer is static, so only the first instance after start, kill or destroy begins
		// polling: no delay, then every 1000 ms.
		if (mAppStateChangeTimer == null) {
			mCurrentAppStateType = Constants.AppStateType.AppStateForeground;
			mAppStateChangeTimer = new Timer();
			mAppStateChangeTimer.schedule(mCheckAppStateTask, 0L, 1000L);
		}
		initBanner(amazePID);
		checkCachedData();
	}

	public static String getSDKVersion() {
		// Returns "1.4".
		return "1_4".replace("_", ".");
	}

	public static void setAmazePID(String pid) {
		// Whitespace-only values are rejected like null.
		if (pid == null || pid.trim().length() == 0) {
			throw new IllegalArgumentException(AmazeAd.class.getName() + ": Invalid Amaze PID. Did you set correct PID?");
		}
		amazePID = pid;
	}

	public void commitCrazyAd(String ZID) {
		if (ZID == null || ZID.trim().length() == 0) {
			throw new IllegalArgumentException(AmazeAd.class.getName() + ": Can't commit CrazyAd. Did you set the correct Amaze ad zone?");
		}
		// Checks Constants.PID rather than the amazePID field set by setAmazePID.
		if (Constants.PID == null || Constants.PID.trim().length() == 0) {
			throw new RuntimeException(AmazeAd.class.getName() + ": Can't commit CrazyAd without Amaze PID. Did you forget to call setAmazePID()?");
		}
		Configure.setConfiguration(getContext());
		CrazyAd mCrazyAd = new CrazyAd(getContext(), ZID, Constants.PID);
		AppStateChangeHandler.registerCrazyAd(mCrazyAd);
		Log.i(Constants.TAG, "Amaze CrazyAd commited.");
	}

	public void commitSectionAd(String ZID) {
		if (ZID == null || ZID.trim().length() == 0) {
			throw new IllegalArgumentException(AmazeAd.class.getName() + ": Can't commit SectionAd. Did you set the correct Amaze ad zone?");
		}
		if (Constants.PID == null || Constants.PID.trim().length() == 0) {
			throw new RuntimeException(AmazeAd.class.getName() + ": Can't commit SectionAd without Amaze PID. Did you forget to call setAmazePID()?");
		}
		Configure.setConfiguration(getContext());

		// Unlike commitCrazyAd, the CrazyAd here is not registered with AppStateChangeHandler.
		new CrazyAd(getContext(), ZID, Constants.PID);

		Log.i(Constants.TAG, "Amaze SectionAd commited.");
	}

	/**
	 * This overload passes false so the view keeps its size; the width and height overload calls
	 * setViewSize first and passes true.
	 */
	public ABNPView commitABNPBanner(String ZID) {
		ABNPView mABNPView = new ABNPView(getContext());
		commitABNPBanner(ZID, mABNPView, false);
		return mABNPView;
	}

	public ABNPView commitABNPBanner(String ZID, int width, int height) {
		ABNPView mABNPView = new ABNPView(getContext());
		mABNPView.setViewSize(width, height);
		commitABNPBanner(ZID, mABNPView, true);
		return mABNPView;
	}

	public void commitABNPBanner(String ZID, ABNPView mABNPView) {
		commitABNPBanner(ZID, mABNPView, false);
	}

	public void commitABNPBanner(String ZID, ABNPView mABNPView, boolean setNewSize) {
		if (ZID == null || ZID.trim().length() == 0) {
			throw new IllegalArgumentException(AmazeAd.class.getName() + " : Can't commit ABNP Banner. Please set correct Amaze ad zone!");
		}
		if (mABNPView == null) {
			throw new IllegalArgumentException(AmazeAd.class.getName() + " : Can't commit ABNP Banner. ABNPView cannot be null!");
		}
		if (Constants.PID == null || Constants.PID.trim().length() == 0) {
			throw new RuntimeException(AmazeAd.class.getName() + ": Can't commit ABNP Banner without Amaze PID. Did you forget to call setAmazePID()?");
		}
		Configure.setConfiguration(getContext());
		mABNPView.setUpABNPView(setNewSize);
		// Banners pass true as the last ABNP argument and are registered for state callbacks; list
		// and page ads pass false and are not registered.
		ABNP mABNP = new ABNP(getContext(), ZID, mABNPView, Constants.PID, true);
		AppStateChangeHandler.registerABNP(mABNP);
		Log.i(Constants.TAG, "Amaze ABNP commited.");
	}

	public ABNPView commitListAd(String ZID, int width, ABNPView.OnBannerSizeChangeListener mListener) {
		ABNPView mABNPView = new ABNPView(getContext());
		// Height starts at 0, so the caller's listener is added before the ad is set up and can
		// learn the size as it changes.
		mABNPView.setViewSize(width, 0);
		mABNPView.addOnBannerSizeChangeListener(mListener);
		commitListAd(ZID, mABNPView, true);
		return mABNPView;
	}

	private void commitListAd(String ZID, ABNPView mABNPView, boolean setNewSize) {
		if (ZID == null || ZID.trim().length() == 0) {
			throw new IllegalArgumentException(AmazeAd.class.getName() + " : Can't commit Page Ad. Please set correct Amaze ad zone!");
		}
		if (mABNPView == null) {
			throw new IllegalArgumentException(AmazeAd.class.getName() + " : Can't commit Page Ad. ABNPView cannot be null!");
		}
		if (Constants.PID == null || Constants.PID.trim().length() == 0) {
			throw new RuntimeException(AmazeAd.class.getName() + ": Can't commit Page Ad without Amaze PID. Did you forget to call setAmazePID()?");
		}
		Configure.setConfiguration(getContext());
		mABNPView.setUpABNPView(setNewSize);
		mABNPView.setListAdEnable(true);
		new ABNP(getContext(), ZID, mABNPView, Constants.PID, false);
		Log.i(Constants.TAG, "Amaze List Ad commited.");
	}

	public ABNPView commitPageAd(String ZID, int width, int height) {
		ABNPView mABNPView = new ABNPView(getContext());
		mABNPView.setViewSize(width, height);
		commitPageAd(ZID, mABNPView, true);
		return mABNPView;
	}

	private void commitPageAd(String ZID, ABNPView mABNPView, boolean setNewSize) {
		if (ZID == null || ZID.trim().length() == 0) {
			throw new IllegalArgumentException(AmazeAd.class.getName() + " : Can't commit Page Ad. Please set correct Amaze ad zone!");
		}
		if (mABNPView == null) {
			throw new IllegalArgumentException(AmazeAd.class.getName() + " : Can't commit Page Ad. ABNPView cannot be null!");
		}
		if (Constants.PID == null || Constants.PID.trim().length() == 0) {
			throw new RuntimeException(AmazeAd.class.getName() + ": Can't commit Page Ad without Amaze PID. Did you forget to call setAmazePID()?");
		}
		Configure.setConfiguration(getContext());
		mABNPView.setUpABNPView(setNewSize);
		mABNPView.setPageAdEnable(true);
		new ABNP(getContext(), ZID, mABNPView, Constants.PID, false);
		Log.i(Constants.TAG, "Amaze Page Ad commited.");
	}

	public static void destroy() {
		// Calls the kill hook directly on the caller's thread instead of through the handler, then
		// clears the statics so the next getInstance rebuilds everything.
		AppStateChangeHandler.stateAppKilled();
		if (mAppStateChangeTimer != null) {
			mAppStateChangeTimer.cancel();
			mAppStateChangeTimer = null;
		}
		amazePID = null;
		instance = null;
	}

	private void initBanner(String pid) {
		Configure.setConfiguration(getContext());
		// Throws only when both the argument and Constants.PID are empty, so either one is enough.
		if ((pid == null || pid.trim().length() == 0) && (Constants.PID == null || Constants.PID.trim().length() == 0)) {
			throw new RuntimeException(AmazeAd.class.getName() + ": Can't initial Amaze ad Banner without Amaze PID. Did you forget to call setAmazePID()?");
		}
		Configure.setAmazePID(getContext(), pid);
		AppStateChangeHandler.registerInitialBanner(new InitialBanner(getContext(), pid));
	}

	private void checkCachedData() {
		SharedPreferences mSharePref = getContext().getSharedPreferences(Constants.PACKAGE_NAME, Context.MODE_PRIVATE);
		// On the first run the date is only recorded and no files are deleted.
		String lastCacheDate = mSharePref.getString("LAST_CACHE_DATE", null);
		String today = Configure.getCurrentDate("yyyy-MM-dd");
		Configure.Log("checkCachedData lastCacheDate:" + lastCacheDate);
		Configure.Log("checkCachedData today:" + today);
		if (lastCacheDate == null) {
			mSharePref.edit().putString("LAST_CACHE_DATE", today).commit();
		} else {
			int oldYear = Configure.getYearFromDate(lastCacheDate, "yyyy-MM-dd");
			int oldMonth = Configure.getMonthFromDate(lastCacheDate, "yyyy-MM-dd");
			int oldDay = Configure.getDayFromDate(lastCacheDate, "yyyy-MM-dd");
			int newYear = Configure.getYearFromDate(today, "yyyy-MM-dd");
			int newMonth = Configure.getMonthFromDate(today, "yyyy-MM-dd");
			int newDay = Configure.getDayFromDate(today, "yyyy-MM-dd");
			// Approximates with 365-day years and 30-day months: same year, month three later,
			// same day gives 90 and clears the cache. A negative value, as when the clock goes
			// back, clears it too.
			int dayDiff = ((newYear - oldYear) * 365) + ((newMonth - oldMonth) * 30) + (newDay - oldDay);
			Configure.Log("checkCachedData dayDiff:" + dayDiff);
			if (dayDiff < 0 || dayDiff >= 90) {
				Log.i(Constants.TAG, "Clear cached imgs, the imgs were past 3 months.");
				final String[] fileList = getContext().fileList();
				for (String temp : fileList) {
					// Only files with the amazecache_ prefix in the app's private files directory
					// are removed.
					if (temp.startsWith("amazecache_")) {
						getContext().deleteFile(temp);
						Configure.Log("Cached Data deleted: " + temp);
					}
				}
				// The stored date is reset only after clearing, so the 90 days count from the
				// first run or the last clear.
				mSharePref.edit().putString("LAST_CACHE_DATE", today).commit();
			}
		}
	}

	/**
	 * Always the application context captured in the constructor, so ad objects are never built
	 * with the caller's Activity.
	 */
	private Context getContext() {
		return mContext;
	}
}
