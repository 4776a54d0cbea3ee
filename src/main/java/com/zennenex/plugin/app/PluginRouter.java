/*
 * Turns implicit intents whose data URI uses the "wzapp" scheme into explicit intents aimed at a
 * host activity, through one shared instance. setContext must be called before resolveIntent,
 * since the database lookups and target classes depend on that context. Plugin details come from
 * the "_plugin" extra, or from the database by the "pkg" extra. Entry and apk extras are then
 * filled in, and the target class comes from a stored shortcut or from the plugin's orientation.
 */
package com.zennenex.plugin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zennenex.plugin.app.cache.AppCache;
import com.zennenex.plugin.model.PluginInfo;
import com.zennenex.plugin.model.ShortcutInfo;
import com.zennenex.plugin.database.DatabaseManager;

import java.util.Locale;

@SuppressWarnings("unused")
public final class PluginRouter {
	public static final String SCHEME = "wzapp";
	private Context context;

	private static PluginRouter INSTANCE;

	public final Context getContext() {
		return context;
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public static synchronized PluginRouter getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PluginRouter();
		}

		return INSTANCE;
	}

	public final Intent resolveIntent(Intent intent) {
		// An intent that already names a component is returned unchanged; only component-less
		// intents are examined.
		if (intent.getComponent() != null) {
		} else {
			Uri uri = intent.getData();
			if (uri != null && uri.getScheme() != null
					&& SCHEME.equalsIgnoreCase(uri.getScheme())) {
				PluginInfo pluginInfo = null;

				if (intent.hasExtra("_plugin")) {
					pluginInfo = (PluginInfo) intent.getExtras()
							.get("_plugin");
				}

				if (pluginInfo == null) {
					// Falls back to the plugin table, keyed by the "pkg" extra. Without a match
					// the launch is cancelled by returning null. A match is stored back into the
					// intent as "_plugin", so a later pass skips the lookup.
					pluginInfo = DatabaseManager.getInstance(context)
							.getAppPluginTable().getByPkg(intent.getStringExtra("pkg"));
					if (pluginInfo == null) {
						return null;
					}
					intent.putExtra("_plugin", pluginInfo);
				}

				String host = uri.getHost();
				// Only a non-empty host triggers the entry, apk and target-class steps. Otherwise
				// the intent is returned with just the "_plugin" extra added and no target.
				if (!TextUtils.isEmpty(host)) {
					host = host.toLowerCase(Locale.US);

					String entry = null;
					if (intent.hasExtra("_entry")) {
						entry = intent.getExtras()
								.getString("_entry");

						intent.putExtra("_entry", entry);
					} else { 
						// With no "_entry" extra supplied, the plugin's own entry value is used.
						intent.putExtra("_entry", pluginInfo.getEntry());
					}
					if (!TextUtils.isEmpty(pluginInfo.getApk())) {
       
						intent.putExtra("_apk", pluginInfo.getApk());
     
						// Plugin not loaded yet: hand back the intent without a target class
						if (AppCache.get(pluginInfo) == null) { 
							return intent;
						}

					} else {
						context.getClassLoader();
					}
					
					// The plugin's numeric id becomes a string to match the shortcut table's pid
					// column. A matching shortcut's action is used as the activity class name and
					// is started in a new task.
					ShortcutInfo shortcutInfo = DatabaseManager.getInstance(
							context).getShortcutTable().getByPid(pluginInfo.getId()+"");
					if(shortcutInfo!=null){
						intent.setClassName(context,shortcutInfo.getAction());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}else{ 
						// Orientation 0 selects PortraitActivity; any other value selects
						// LandActivity.
						if(pluginInfo.getOrientation()==0){
							intent.setClass(context,
									PortraitActivity.class);
						}else{
							intent.setClass(context,
									LandActivity.class);
						}
					} 
				}
			}
		}

		return intent;
	}

	@SuppressWarnings("unused")
	private void launch(Intent intent) {
		intent = resolveIntent(intent);
		context.startActivity(intent);
	}
}
