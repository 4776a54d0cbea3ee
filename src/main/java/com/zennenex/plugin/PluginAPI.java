package com.zennenex.plugin;

import android.content.Context;

public final class PluginAPI {
	private static final String PREF_NAME = "zennenex_plugin";

	/**
	 * Records the user id the app registered for this device, for the plugins to read.
	 */
	public static void bindUidAndUdid(Context context, String uid) {
		// commit writes before returning.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("uid", uid).commit();
	}
}
