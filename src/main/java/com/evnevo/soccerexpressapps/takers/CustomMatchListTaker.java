/*
 * Fetches a match list for an arbitrary set of match ids: it builds a selectmatchlist2 request
 * URL, parses the XML reply into a MatchList, and derives a key prefix from the same ids.
 * isExpired always returns true, so stored data is never treated as fresh.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchList;

import java.util.Calendar;
import java.util.List;

public class CustomMatchListTaker extends _AbstractHTTPFileCacherKeyTaker<MatchList, List<String>>{
	
	ResourceTaker rat;
	
	public CustomMatchListTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		rat = rt;
	}

	
	@Override
	protected String getHTTPUrl(String strLang,List<String> objKey) {
		// Each id adds "matchid=<id>&", so ids 12 and 34 give
		// "...selectmatchlist2.api?matchid=12&matchid=34&" followed by the common parameters. With
		// a null or empty list the string ends in "?" and the parameters follow directly.
		String targetUrl = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/selectmatchlist2.api"+"?";
		if(objKey!=null && objKey.size()>0){
			for(String matchId:objKey)
			targetUrl+= "matchid="+matchId + "&";
		}
		if(targetUrl.endsWith("?") || targetUrl.endsWith("&")){
			targetUrl += rat.getCommonParameterWithTimeZone();
		}else if(targetUrl.indexOf("?")>-1){
			targetUrl += "&"+rat.getCommonParameterWithTimeZone();
		}else{
			targetUrl += "?"+rat.getCommonParameterWithTimeZone();
		}
		Log.d(getClass().getName(),"calling: "+ targetUrl);
		return targetUrl;
	}

	@Override
	protected MatchList dataProcess(String strLang, List<String> objKey, String strData) throws Exception{
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);  
		MatchList newData = new MatchList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(List<String> objKey) {
		String strDataKey = "CUSTOMMATCHLIST2";
		// Ids are joined in list order, so [12, 34] gives "CUSTOMMATCHLIST2_12_34" while [34, 12]
		// gives "CUSTOMMATCHLIST2_34_12".
		if(objKey!=null && objKey.size()>0){
			for(String matchId:objKey)
				strDataKey +="_"+matchId;
		}
		return strDataKey;
	}
	

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime,List<String> objKey) {
		return true;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

}
