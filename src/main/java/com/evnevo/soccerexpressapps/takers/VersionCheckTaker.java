/*
 * Asks the server for version information for the running application version and parses the JSON
 * reply into a VersionResponse with Gson. isExpired always returns true, and the constructor turns
 * off the inherited HTTP_USEETAG flag.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.response.VersionResponse;

import java.util.Calendar;

public class VersionCheckTaker extends _AbstractHTTPTaker<VersionResponse> {
	ResourceTaker rat;

	public VersionCheckTaker(ResourceTaker rt) {
		super(rt);
		// The flag is an inherited field, so it is set after super(rt) to replace the base value
		// before any request is built.
		HTTP_USEETAG = false;
		this.rat = rt;
	}

	@Override
	protected String getDataKeyPrefix() {
		return "VERISONCHECK";
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		// The domain comes from rat, while the common parameters and the application version come
		// from the inherited rt field.
		String api = rat.getMtelSoccerAPIDomain()
				+ "/java/SoccerExpressAPI/apis/app/version.json" + "?"
				+ rt.getCommonParameter() + "&ver=" + rt.getApplicationVersion();
		if (ISDEBUG) {
			Log.d(this.getClass().getName(), "calling: " + api);
		}
		return api;
	}

	@Override
	protected VersionResponse dataProcess(String strLang, String strData)
			throws Exception {
		if (ISDEBUG) {
			Log.d(this.getClass().getName(), "got data: " + strData);
		}
		Gson gson = new Gson();
		// The anonymous TypeToken subclass gives Gson the target type; a reply that does not match
		// the bean's fields leaves those fields unset.
		VersionResponse result = gson.fromJson(strData,
				new TypeToken<VersionResponse>() {
				}.getType());
		return result;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

}
