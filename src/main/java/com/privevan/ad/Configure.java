/*
 * Static helpers shared by the ad classes: debug logging, dip conversion, date fields, process
 * state, manifest permission lookup and view intents for URLs. setConfiguration and setAmazePID
 * fill the shared Constants fields for package name, screen size and PID. The request URLs and the
 * preference file read those fields, so both methods are to run before any ad is built.
 */
package com.privevan.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class Configure {

	static void Log(String msg) {
		if (Constants.isLogEnable) {
			Log.d(Constants.TAG, msg);
		}
	}

	/**
	 * For example, 50 dip at density 2.0 gives 100 px; the result is a float, and callers that
	 * cast it to int truncate it.
	 */
	static float convertDipToPx(Context context, float dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Foreground when one of this app's processes is in front, background when it only runs behind,
	 * not open when none of the first maxCount processes is this app's.
	 */
	static Constants.AppStateType getMyAppState(Context context, int maxCount) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		Constants.AppStateType state = Constants.AppStateType.AppStateNotOpen;
		if (processes != null) {
			// Only the first maxCount entries are checked, so 0 always gives not open. The prefix
			// match also counts the app's extra processes named like package:suffix.
			for (int i = 0; i < processes.size() && i < maxCount; i++) {
				ActivityManager.RunningAppProcessInfo info = processes.get(i);
				if (info.processName != null && info.processName.startsWith(context.getPackageName())) {
					if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						// The first foreground match returns at once, and a later entry cannot
						// downgrade it.
						return Constants.AppStateType.AppStateForeground;
					}
					state = Constants.AppStateType.AppStateBackground;
				}
			}
		}
		return state;
	}

	/**
	 * True when the app's manifest asks for the permission.
	 */
	static boolean isPermissionGranted(Context context, String permission) {
		try {
			// Compares exact strings against the manifest's requested list; if the package is not
			// found, this is logged and false is returned.
			String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (requested != null) {
				for (String p : requested) {
					if (p.equals(permission)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(Constants.TAG, "Package not found", e);
		}
		return false;
	}

	static void setConfiguration(Context context) {
		Constants.PACKAGE_NAME = context.getPackageName();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Constants.SCREEN_WIDTH = dm.widthPixels;
		Constants.SCREEN_HEIGHT = dm.heightPixels;
	}

	/**
	 * Keeps the given PID, or without one the PID kept from an earlier run.
	 */
	static void setAmazePID(Context context, String pid) {
		// The preference file is named after Constants.PACKAGE_NAME, so setConfiguration has to
		// run first.
		SharedPreferences pref = context.getSharedPreferences(Constants.PACKAGE_NAME, Context.MODE_PRIVATE);
		// Whitespace-only input counts as missing; if no value was stored, Constants.PID keeps the
		// value it already held.
		if (pid != null && pid.trim().length() > 0) {
			pref.edit().putString(Constants.KEY_AMAZE_PID, pid).commit();
			Constants.PID = pid;
		} else {
			Constants.PID = pref.getString(Constants.KEY_AMAZE_PID, Constants.PID);
		}
	}

	static String getCurrentDate(String format) {
		// Locale.US keeps the formatting independent of the device language.
		return new SimpleDateFormat(format, Locale.US).format(new Date());
	}

	static int getYearFromDate(String date, String format) {
		return getFromDate(date, format, Calendar.YEAR);
	}

	static int getMonthFromDate(String date, String format) {
		// Calendar.MONTH is zero-based, so March comes back as 2 and is returned as 3.
		return getFromDate(date, format, Calendar.MONTH) + 1;
	}

	static int getDayFromDate(String date, String format) {
		return getFromDate(date, format, Calendar.DAY_OF_MONTH);
	}

	private static int getFromDate(String date, String format, int field) {
		Calendar cal = Calendar.getInstance();
		// If parsing fails, the calendar keeps the current time, so the current year, month or day
		// is returned rather than an error.
		try {
			cal.setTime(new SimpleDateFormat(format, Locale.US).parse(date));
		} catch (Exception e) {
			Log("Bad date: " + date);
		}
		return cal.get(field);
	}

	static int getScreenOrientation(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// A square screen counts as portrait.
		return dm.widthPixels > dm.heightPixels ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * An intent viewing the url; with flag 1 it starts in a new task, as from a non-activity context.
	 */
	static Intent getUrlIntentAction(Context context, String url, int flag) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (flag == 1) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	static String getVersion() {
		return Build.VERSION.RELEASE;
	}

	static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
