/*
 * Loads the detail JSON for one KO entry, identified by an Integer key, and maps it with Gson onto
 * KODetailResponse. The same key fills both the URL path and the key prefix. isExpired returns
 * true for every input, and no language is required.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.response.KODetailResponse;

import java.util.Calendar;

public class KODetailTaker extends _AbstractHTTPFileCacherKeyTaker<KODetailResponse,Integer>{

	ResourceTaker rat;
	
	
	public KODetailTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		rat = rt;
	}



	



	@Override
	protected String getHTTPUrl(String strLang, Integer objKey) {
		String api =rat.getMtelSoccerAPIDomain()+"/java/SoccerExpressAPI/apis/pp/ko/detail/===KOID===.json";

		// String.valueOf writes the key in decimal form, so key 5 gives ".../ko/detail/5.json" and
		// a null key gives ".../ko/detail/null.json".
		api = api.replace("===KOID===",String.valueOf(objKey));
	    api +="?"+rat.getCommonParameter()+"&appid="+ResourceTaker.PASSBOOKAPPID;

		if(ISDEBUG)
			Log.d(this.getClass().getName(), "getHTTPUrl: "+api);
		return api;
	}



	@Override
	protected KODetailResponse dataProcess(String strLang, Integer objKey, String strData) throws Exception {
		if(ISDEBUG)
			Log.d(this.getClass().getName(), "get data: "+strData);
		Gson gson=new Gson();
		// The anonymous TypeToken subclass supplies the target Type for Gson, and for this
		// non-generic class that Type is KODetailResponse itself.
		KODetailResponse result= gson.fromJson( strData, new TypeToken<KODetailResponse>() {}.getType());
		return result;
	}



	@Override
	protected String getDataKeyPrefix(Integer objKey) {
		return "KO_DETAIL2_"+objKey;
	}



	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, Integer objKey) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -30);
        return true;
	}



	@Override
	protected boolean isRequiredLang() {
		return false;
	}

}
