/*
 * Downloads the full KO list as JSON from a fixed endpoint and maps it with Gson onto
 * KOListResponse. No key or language enters the request: the URL holds only the path, the common
 * parameters and the appid, and getDataKeyPrefix is the constant "KO_FULL2".
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.response.KOListResponse;

import java.util.Calendar;

public class KOFullLsitTaker extends _AbstractHTTPFileCacherTaker<KOListResponse>{

	ResourceTaker rat;
	
	
	public KOFullLsitTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		rat = rt;
	}


	@Override
	protected String getDataKeyPrefix() {
		return "KO_FULL2";
	}


	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Returns true whatever the creation time, so stored data is always considered expired.
		Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -30);
        return true;
	}


	@Override
	protected boolean isRequiredLang() {
		return false;
	}


	@Override
	protected String getHTTPUrl(String strLang) {
		String api =rat.getMtelSoccerAPIDomain()+"/java/SoccerExpressAPI/apis/pp/ko/list/full.json";
	    // The appid comes from ResourceTaker.PASSBOOKAPPID and follows the common parameters after
	    // an ampersand.
	    api +="?"+rat.getCommonParameter()+"&appid="+ResourceTaker.PASSBOOKAPPID;

		if(ISDEBUG)
			Log.d(this.getClass().getName(), "getHTTPUrl: "+api);
		return api;
	}


	

	@Override
	protected KOListResponse dataProcess(String strLang, String strData)
			throws Exception {
		
	
		if(ISDEBUG)
			Log.d(this.getClass().getName(), "get data: "+strData);
		Gson gson=new Gson();
		KOListResponse result= gson.fromJson( strData, new TypeToken<KOListResponse>() {}.getType());
		return result;
	}
}
