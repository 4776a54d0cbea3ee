/*
 * Sends every activity launch from this activity and its fragments through PluginRouter first,
 * which may rewrite the intent into an explicit target. When the router returns null, the launch
 * is dropped without any error. The String overloads wrap a URL in an ACTION_VIEW intent so that
 * it takes the same route.
 */
package com.zennenex.plugin.app;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class MyActivity extends FragmentActivity {
	public Intent urlMap(Intent intent) { 
		// The application context is set on the shared router before each resolution because
		// resolveIntent uses it for database lookups and target class names.
		PluginRouter.getInstance().setContext(getApplicationContext());
		return PluginRouter.getInstance().resolveIntent(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Intent resolved = urlMap(intent);
		if (resolved == null) {
			return;
		}
		super.startActivityForResult(resolved, requestCode);
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode) {
		Intent resolved = urlMap(intent);
		if (resolved == null) {
			return;
		}
		super.startActivityFromFragment(fragment, resolved, requestCode);
	}

	public void startActivity(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void startActivityForResult(String url,
			int requestCode) {
		startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
				requestCode);
	}
}
