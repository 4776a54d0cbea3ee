package com.zennenex.plugin.app.cache;

import com.zennenex.plugin.model.PluginInfo;

/**
 * Class loaders of plugin APKs loaded in this process; this app loads none, so every plugin with an
 * APK is handed back unresolved.
 */
public final class AppCache {
	/**
	 * Always null whatever info holds; callers must handle a null loader.
	 */
	public static ClassLoader get(PluginInfo info) {
		return null;
	}
}
