/*
 * Queries the status of one KO entry, described by a KOStatusKeyBean: its koId fills the path and
 * its encryptParams string is appended to the query. The Gson-mapped KOUserInfoResponse is never
 * considered fresh, because isExpired returns true.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.KOStatusKeyBean;
import com.evnevo.soccerexpressapps.response.KOUserInfoResponse;

import java.util.Calendar;

public class KOStatusTaker extends _AbstractHTTPFileCacherKeyTaker<KOUserInfoResponse, KOStatusKeyBean>{
	
	ResourceTaker rat;
	
	
	public KOStatusTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		rat = rt;
	}

	@Override
	protected String getHTTPUrl(String strLang, KOStatusKeyBean objKey) {
		String api =rat.getMtelSoccerAPIDomain()+"/java/SoccerExpressAPI/apis/pp/ko/status/===KOID===.json";
		
		// objKey must be non-null here and in getDataKeyPrefix, or reading koId throws
		// NullPointerException.
		api = api.replace("===KOID===",String.valueOf(objKey.koId));
		api +="?"+rat.getCommonParameter()+"&appid="+ResourceTaker.PASSBOOKAPPID;
	    // encryptParams is appended verbatim after an ampersand, with no encoding applied here.
	    api +="&"+objKey.encryptParams;
	
		if(ISDEBUG)
			Log.d(this.getClass().getName(), "getHTTPUrl: "+api);
		return api;
	}

	@Override
	protected KOUserInfoResponse dataProcess(String strLang, KOStatusKeyBean objKey, String strData) throws Exception {
		if(ISDEBUG)
			Log.d(this.getClass().getName(), "get data: "+strData);
		Gson gson=new Gson();
		KOUserInfoResponse result= gson.fromJson( strData, new TypeToken<KOUserInfoResponse>() {}.getType());
		return result;
	}

	@Override
	protected String getDataKeyPrefix(KOStatusKeyBean objKey) {
		// Only koId enters the prefix, so two keys with the same koId but different encryptParams
		// give the same string.
		return "KO_STATUS2_"+objKey.koId;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, KOStatusKeyBean objKey) {
		return true;
	}

	@Override
	protected boolean isRequiredLang() {
		return false;
	}

	
	
	
	

}
