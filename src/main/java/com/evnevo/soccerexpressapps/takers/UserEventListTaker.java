/*
 * Fetches one page of a user's event list as JSON and caches it through the file-caching base
 * class. The URL is built from the key's page and encrypted parameters, Gson parses the reply into
 * an EventListResponse, and cached copies older than three minutes count as expired.
 */
package com.evnevo.soccerexpressapps.takers;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.sepp.bean.EventListResponse;

import java.util.Calendar;

public class UserEventListTaker extends
		_AbstractHTTPFileCacherKeyTaker<EventListResponse, UserEventListKeyBean> {
	ResourceTaker rat;

	public UserEventListTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		this.rat = rt;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

	@Override
	protected String getHTTPUrl(String strLang, UserEventListKeyBean objKey) {
		String api = rat.getMtelSoccerAPIDomain()
				+ "/java/SoccerExpressAPI/apis/pp/user/eventlist/===PAGE===.json";
		String strPage = objKey.getPage();
		// A null or empty page is sent as "-1", giving ".../eventlist/-1.json".
		if (TextUtils.isEmpty(strPage)) {
			strPage = "-1";
		}
		api = api.replace("===PAGE===", strPage);
		api += "?" + rat.getCommonParameter();
		// The trailing "&" lets the encrypted parameters follow as raw query text, so they must
		// already be in name=value query form.
		api += "&appid=" + ResourceTaker.PASSBOOKAPPID + "&";
		api += objKey.getEncryptParams();
		if (ISDEBUG) {
			Log.d(this.getClass().getName(), "getHTTPUrl: " + api);
		}
		return api;
	}

	@Override
	protected EventListResponse dataProcess(String strLang,
			UserEventListKeyBean objKey, String strData) throws Exception {
		if (ISDEBUG) {
			Log.d(this.getClass().getName(), "get data: " + strData);
		}
		Gson gson = new Gson();
		EventListResponse result = gson.fromJson(strData,
				new TypeToken<EventListResponse>() {
				}.getType());
		return result;
	}

	@Override
	protected String getDataKeyPrefix(UserEventListKeyBean objKey) {
		// Page and encrypted parameters together make the key, so each page and parameter pair
		// caches separately; a null or empty page leaves an empty segment here, as in
		// "USEREVENTLIST--params", even though the URL uses "-1".
		return "USEREVENTLIST-"
				+ (TextUtils.isEmpty(objKey.getPage()) ? "" : objKey.getPage())
				+ "-" + objKey.getEncryptParams();
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime,
			UserEventListKeyBean objKey) {
		// The limit is three minutes before now: data created at 10:00 and checked at 10:04 falls
		// before the 10:01 limit and is expired.
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.MINUTE, -3);

		return gcDataCreationTime.before(gcLastModitifyLimited);
	}
}
