/*
 * Defines an IntentService with an empty onHandleIntent, so queued intents reach its worker thread
 * and have no effect; a second constructor stores a ResourceTaker.
 */
package com.evnevo.soccerexpressapps;

import android.app.IntentService;
import android.content.Intent;

public class LiveUpdateIntentService extends IntentService {

	public static final String EXTRA_DETA = "EXTRA_DETA";
	ResourceTaker rat;

	public LiveUpdateIntentService() {
		super("LiveUpdateIntentService");
	}

	public LiveUpdateIntentService(String name,ResourceTaker rat) {
		super(name);
		this.rat=rat;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
	}
	

}
