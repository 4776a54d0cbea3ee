/*
 * LogDebug logs at debug level only when DEBUG is true, and DEBUG is false here.
 */
package com.elmefen;

import android.util.Log;

public class Config {
	public static final boolean DEBUG = false;

	public static void LogDebug(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
}
