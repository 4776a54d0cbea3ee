/*
 * Fetches the KO highlight list as JSON and maps it with Gson onto KOHighLightResponse. Unlike the
 * full-list and detail KO takers, it declares isRequiredLang true, and isExpired only reports data
 * stale after three hours.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.response.KOHighLightResponse;

import java.util.Calendar;

public class KOHighLightResponseTaker extends
		_AbstractHTTPFileCacherTaker<KOHighLightResponse> {

	ResourceTaker rat;

	public KOHighLightResponseTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		rat = rt;
	}

	@Override
	protected String getDataKeyPrefix() {
		return "KO_HIGHLIGHT2";
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// The limit is now minus three hours, so data created at 09:00 is expired when checked at
		// 12:01 but not at 11:59.
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, -3);
		return gcDataCreationTime.before(gcLastModitifyLimited);
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		String api = rat.getMtelSoccerAPIDomain()
				+ "/java/SoccerExpressAPI/apis/pp/ko/list/highlight.json";
		// Only the common parameters and the appid follow the path, and the strLang argument is
		// not added to the URL here.
		api += "?" + rat.getCommonParameter() + "&appid="
				+ ResourceTaker.PASSBOOKAPPID;

		if (ISDEBUG)
			Log.d(this.getClass().getName(), "getHTTPUrl: " + api);
		return api;
	}

	@Override
	protected KOHighLightResponse dataProcess(String strLang, String strData)
			throws Exception {
		if (ISDEBUG)
			Log.d(this.getClass().getName(), "get data: " + strData);
		Gson gson = new Gson();
		KOHighLightResponse result = gson.fromJson(strData,
				new TypeToken<KOHighLightResponse>() {
				}.getType());
		return result;
	}

}
