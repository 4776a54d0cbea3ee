/*
 * Rate-limits survey loading to once per seven days, storing the last load time in seconds under
 * the "Lorvera" shared preferences.
 */
package com.lorvera.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvera.android.logcontroller.LogController;

public class LorveraSurveyPref {
	
	/**
	 * Seven days expressed in seconds, which is 604800.
	 */
	private static final int LORVERA_SURVEY_TIMEOUT_PERIOD = 7*24*60*60;
	
	public static boolean shouldLoadNewSurvey(Activity _act){
		boolean shouldLoad = false;
		
		SharedPreferences settings = _act.getSharedPreferences("Lorvera", Context.MODE_PRIVATE);
		long lastSurveyTime = settings.getLong("lastSurveyTime", -1);
		
		long currentTime = System.currentTimeMillis()/1000;
		
		LogController.debug("currentTime "+currentTime+" lastSurveyTime "+lastSurveyTime);
		
		// A check also consumes the slot: a true result stores the current time, so an immediate
		// second call returns false. With nothing stored, the default of -1 makes the difference
		// exceed the period.
		if((currentTime-lastSurveyTime) > LORVERA_SURVEY_TIMEOUT_PERIOD){
			shouldLoad = true;
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong("lastSurveyTime", currentTime);
			editor.commit();
		}
		
		return shouldLoad;
	}
	
}
