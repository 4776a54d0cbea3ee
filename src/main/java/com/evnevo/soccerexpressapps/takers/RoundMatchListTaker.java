/*
 * Fetches the round-by-round match list for one league as XML and parses it into a RoundMatchList.
 * The key is a map whose ORDER and KEG entries become the order and leg query parameters when they
 * are present and non-empty. ETag use is off and isExpired always returns true. setCurrentData is
 * overridden with an empty body, so nothing is stored through that hook.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.RoundMatchList;

import java.util.Calendar;
import java.util.HashMap;

public class RoundMatchListTaker extends _AbstractHTTPKeyTaker<RoundMatchList,HashMap<String, String>> {

	/**
	 * Holds "KEG", the same literal that getHTTPUrl and getDataKeyPrefix read for the leg value.
	 */
	public final static String KEY_LEG = "KEG";
	public final static String KEY_ORDER = "ORDER";
	
	/**
	 * Zero or negative leaves leagueid out of both the URL and the cache key.
	 */
	int intLeagueId = 0;
	String strLang = null;
    ResourceTaker rat = null;


    public RoundMatchListTaker(ResourceTaker rt, int intLeagueId) {
        super(rt);
        this.intLeagueId = intLeagueId;
        rat = rt;
        this.HTTP_USEETAG = false;
    }
	
	protected boolean isRequiredLang() {
		return true;
	}

	
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, HashMap<String, String> objKey) {
		return true;
	}


	@Override
	protected void setCurrentData(HashMap<String, String> mpKey, RoundMatchList data) {
	}


	@Override
	protected String getDataKeyPrefix(HashMap<String, String> mpKey) {
		if(mpKey==null)
			return "MatchResult" + (intLeagueId>0 ? "-" + intLeagueId : "")+rt.getCurrentLang();
		return "MatchResult"+(intLeagueId>0 ? "-" + intLeagueId : "")+(mpKey!=null ?((mpKey.get("ORDER")!=null?"-"+mpKey.get("ORDER"):"")+"-")+(mpKey.get("KEG")!=null?"-"+mpKey.get("KEG"):"")+"-" : "")+rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl(String strLang, HashMap<String, String> mpKey) {
		String strAPI = "roundlist.api";
		strAPI = rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/"+strAPI +"?";

		strAPI+= (intLeagueId>0 ? "leagueid=" + intLeagueId + "&" : "");
		
		// With a null map, only the league and common parameters are sent.
		if(mpKey!=null) {
			// The empty-statement branch skips a missing or empty order; only a non-empty value
			// adds "order=...&".
			if(mpKey.get("ORDER")==null || mpKey.get("ORDER").equals(""))
				;
			else
				strAPI+="order="+mpKey.get("ORDER") +"&";
			if(mpKey.get("KEG")==null || mpKey.get("KEG").equals(""))
				;
			else
				strAPI+="leg="+mpKey.get("KEG")+"&";
		}
		strAPI+=rt.getCommonParameter();
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(getClass().getName() ,"calling: "+strAPI);
		return strAPI;
	}

	@Override
	protected RoundMatchList dataProcess(String strLang, HashMap<String, String> objKey, String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		RoundMatchList newData = new RoundMatchList(qr);
		return newData;
	}
}
