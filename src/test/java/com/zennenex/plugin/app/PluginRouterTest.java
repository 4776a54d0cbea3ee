package com.zennenex.plugin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zennenex.plugin.database.DatabaseManager;
import com.zennenex.plugin.model.ShortcutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginRouterTest {

	@Test
	public void wzappIntentResolvesThroughPluginAndShortcutTables() {
		Context ctx = RuntimeEnvironment.getApplication();
		DatabaseManager db = DatabaseManager.getInstance(ctx);
		ContentValues plugin = new ContentValues();
		plugin.put("id", 7);
		plugin.put("pkg", "com.example.game");
		plugin.put("entry", "main");
		plugin.put("orientation", 1);
		// Written straight into app_plugin: plugin id 7 for package com.example.game with entry
		// main and orientation 1.
		db.getWritableDatabase().insert("app_plugin", null, plugin);
		PluginRouter router = PluginRouter.getInstance();
		router.setContext(ctx);

		// Without a shortcut the plugin's orientation picks the activity.
		Intent in = router.resolveIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wzapp://Open")).putExtra("pkg", "com.example.game"));
		// With orientation 1 and no shortcut, the landscape activity is chosen and the entry
		// travels as the _entry extra.
		assertEquals(LandActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("main", in.getStringExtra("_entry"));

		ShortcutInfo shortcut = new ShortcutInfo();
		shortcut.setId(1);
		shortcut.setPid(7);
		shortcut.setAction(PortraitActivity.class.getName());
		// A shortcut whose pid is 7 now names PortraitActivity, and the next resolve must follow
		// it over the orientation and add FLAG_ACTIVITY_NEW_TASK.
		db.getShortcutTable().insert(shortcut);
		in = router.resolveIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wzapp://open")).putExtra("pkg", "com.example.game"));
		assertEquals(PortraitActivity.class.getName(), in.getComponent().getClassName());
		assertTrue((in.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// A package with no row in app_plugin resolves to null rather than an intent.
		assertNull(router.resolveIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wzapp://open")).putExtra("pkg", "com.example.none")));
	}

	@Test
	public void wzappUrlNamingNoPluginStartsNothing() {
		PortraitActivity act = Robolectric.buildActivity(PortraitActivity.class).setup().get();
		// The URL carries no pkg, so no plugin matches and nothing may be started.
		act.startActivity("wzapp://open");
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
