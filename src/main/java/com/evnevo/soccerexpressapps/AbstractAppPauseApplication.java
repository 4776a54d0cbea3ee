package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Application told when the app comes to the foreground (its first screen starts) and when it
 * goes to the background (its last started screen stops). The watch is set up in
 * attachBaseContext, so it does not depend on a subclass calling super.onCreate().
 */
public abstract class AbstractAppPauseApplication extends Application {

	private int intStartedActivities = 0;

	protected abstract void onAppResume();

	protected abstract void onAppPause();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Registered here rather than in onCreate, so the watch starts even if a subclass skips
		// super.onCreate().
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				// Counts starts rather than resumes. Moving between two screens starts the new one
				// before the old one stops, so the count never drops to zero there.
				if (intStartedActivities++ == 0) onAppResume();
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Only the last stop reports a pause. Lifecycle callbacks arrive on the main
				// thread, so the counter needs no lock.
				if (--intStartedActivities == 0) onAppPause();
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
