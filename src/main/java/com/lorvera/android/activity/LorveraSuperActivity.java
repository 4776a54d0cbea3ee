package com.lorvera.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lorvera.android.staticclass.LorveraActivityMonitor;
import com.lorvera.android.tools.ScreenSize;

/**
 * Base activity for the SDK pages; it reports resume and stop events to LorveraActivityMonitor and
 * offers no-op hooks for custom-view and progress events.
 */
public class LorveraSuperActivity extends Activity {
	
	protected ScreenSize screenSize;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		screenSize = new ScreenSize(this);		
	}
	
	@Override
	protected void onResume() {
		LorveraActivityMonitor.getInstance(this).activityOnResumed(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		LorveraActivityMonitor.getInstance(this).activityOnStopped(this);
		// onStop delegates to super.onStop.
		super.onStop();
	}

	public void startHideElementsByCustomView() {}

	public void endHideElementsByCustomView() {}

	public void setCustomProgress(int progress) {}
}
