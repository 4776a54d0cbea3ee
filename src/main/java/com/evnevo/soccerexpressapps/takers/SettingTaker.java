/*
 * Fetches the app's settings as JSON over HTTP and parses them with Gson into a SettingResponse.
 * The base _AbstractHTTPTaker drives the work: it asks this class for a data key, an expiry
 * decision, the request URL and the parsing step. isExpired returns true for any creation time, so
 * stored settings are reported stale on every check.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.response.SettingResponse;

import java.util.Calendar;

public class SettingTaker extends _AbstractHTTPTaker<SettingResponse> {
	/**
	 * Public setting-name constants; nothing in this class reads them.
	 */
	public static final String KEY_FACEBOOK_POSTTOWALL = "FBPOSTWALL";
	public static final String KEY_FEATURE_TVSCHEDULE = "FEATURE_TVSCHEDULE";
	
	/**
	 * Same object as the inherited rt, which getHTTPUrl also reads.
	 */
	ResourceTaker rat;
	public SettingTaker(ResourceTaker rt) {
		super(rt);
		rat = rt;
	}

	@Override
	protected String getDataKeyPrefix() {
		return "FACEBOOK_SETTING";
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		// The app version is appended after the common parameters.
		String api = rat.getMtelSoccerAPIDomain()+"/java/SoccerExpressAPI/apis/app/setting.json" +
				"?" + rt.getCommonParameter() + "&ver=" + rt.getApplicationVersion();
		if (ISDEBUG)
			Log.d (this.getClass().getName(), "getHTTPUrl: " + api);
		return api;
	}

	@Override
	protected SettingResponse dataProcess(String strLang, String strData) throws Exception {
		if (ISDEBUG)
			Log.d(this.getClass().getName(), "get data: " + strData);
		SettingResponse result = new Gson().fromJson(strData, new TypeToken<SettingResponse>() {}.getType());
		return result;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

}
