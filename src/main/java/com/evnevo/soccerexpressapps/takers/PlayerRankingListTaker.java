/*
 * Downloads a player ranking for one league as XML, parses it into a PlayerRankingList and caches
 * it on disk for one hour. Entries are kept per ranking type, league and language. The constructor
 * fixes the ranking type and the league. getHTTPUrl maps the type to an API file, and dataProcess
 * hands the parsed XML plus the type to the bean.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.PlayerRankingList;

import java.util.Calendar;

public class PlayerRankingListTaker extends _AbstractHTTPFileCacherTaker<PlayerRankingList> {
	
	/**
	 * Zero or negative means no league filter; both the URL and the cache key then leave the
	 * league id out.
	 */
	int intLeagueId = 0;
	String strType = null;
	String strLang = null;
    ResourceTaker rat = null;

	public PlayerRankingListTaker(ResourceTaker rt, String strCachePath,
			int intLeagueId, String strTagName) {
		super(rt,strCachePath);
		this.intLeagueId = intLeagueId;
		this.strType = strTagName;
        rat = rt;
	}

	@Override
	protected String getDataKeyPrefix() {
		// Example: type "assist", league 12 and language "en" give "PLAYERRANKING-assist-12-en";
		// league 0 gives "PLAYERRANKING-assist-en".
		return "PLAYERRANKING-"+strType +(intLeagueId>0 ? "-" + intLeagueId : "")+"-"+rt.getCurrentLang();
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, -1);
		
		return gcDataCreationTime.before(gcLastModitifyLimited);
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		rt.getCurrentLang();
		String strFileName = null;
		if(strType.equals("score")) {
			strFileName = "topsoccer.api";
		}
		else if(strType.equals("yellowcard")) {
			strFileName = "topdisciplinary.api";
		}
		else if(strType.equals("redcard")) {
			strFileName = "topred.api";
		}
		else if(strType.equals("assist")) {
			strFileName = "topassist.api";
		}
		else {
			strFileName = "topsoccer.api";
			Log.d(getClass().getName(), "Unexcepted type: "+strType);
		}
		strFileName = rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/"+strFileName +"?";
		// Example: league 12 with type "assist" yields ".../topassist.api?leagueid=12&" followed
		// by the common parameters.
		String api = strFileName+(intLeagueId>0 ? "leagueid=" + intLeagueId + "&" : "")+rt.getCommonParameter();
		return api;
	}

	@Override
	protected PlayerRankingList dataProcess(String strLang, String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		PlayerRankingList newData = new PlayerRankingList(qr,strType);
		return newData;
	}

}
