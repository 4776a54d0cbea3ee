/*
 * Describes how to fetch a list of match dates for a MatchListKeyBean query and how long to keep
 * it. The overrides cover the query URL, the parsing of the XML reply into a MatchDateList, the
 * cache key, and the freshness rule. The URL and the cache key are built from the same three key
 * fields in the same order. The ResourceTaker given to the constructor goes to the superclass and
 * is also kept in rat.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchDateList;

import java.util.Calendar;

public class MatchDateListTaker extends _AbstractHTTPKeyTaker<MatchDateList, MatchListKeyBean> {
	/**
	 * The same ResourceTaker passed to super, kept with its own type so getMtelSoccerAPIDomain and
	 * getCommonParameterWithTimeZone can be called on it.
	 */
	ResourceTaker rat = null;
	public MatchDateListTaker(ResourceTaker rt) {
		super(rt);
		rat = rt;
	}

	@Override
	protected String getHTTPUrl(String strLang, MatchListKeyBean objKey) {
		// Every optional part ends with "&" so the common parameters appended last join on
		// cleanly. For example, league "12" with selectmatch set gives
		// "...matchdate.api?league=12&selectmatch=true&" followed by the common parameters.
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/matchdate.api" + "?";
		if(objKey!=null){

			// An empty league id is skipped just like a null one.
			if(objKey.strLeagueId !=null && !objKey.strLeagueId.equals(""))
				strAPI += "league=" + objKey.strLeagueId + "&";

			// The null check comes first because the conditional unboxes the Boolean, and a null
			// flag would throw NullPointerException.
			if(objKey.bnShowSelectMatch!=null)
				strAPI += (objKey.bnShowSelectMatch ? "selectmatch=true&" : "");

			if(objKey.bnShowSelectTeam!=null)
				strAPI += (objKey.bnShowSelectTeam ? "selectteam=true&" : "");
		}
		strAPI += rat.getCommonParameterWithTimeZone();

		if(ISDEBUG)		Log.d(getClass().getName(), "calling: "+strAPI);

		return strAPI;
	}

	@Override
	protected MatchDateList dataProcess(String strLang, MatchListKeyBean objKey,
			String strData) throws Exception {

		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		MatchDateList newData = new MatchDateList(qr);

		return newData;
	}

	@Override
	protected String getDataKeyPrefix(MatchListKeyBean objKey) {
		// The suffixes follow the URL's query parts, so different queries are cached apart. For
		// example, league "12" with only the team flag set gives
		// "MATCHDATELIST-LEAGUE-12-SHOWSELECTTEAM".
		String dataKey = "MATCHDATELIST";
		if(objKey !=null){

			if(objKey.strLeagueId !=null && !objKey.strLeagueId.equals(""))
				dataKey += "-LEAGUE-" + objKey.strLeagueId;

			if(objKey.bnShowSelectMatch!=null)
				dataKey += (objKey.bnShowSelectMatch ? "-SHOWSELECTMATCH" : "");

			if(objKey.bnShowSelectTeam!=null)
				dataKey += (objKey.bnShowSelectTeam ? "-SHOWSELECTTEAM" : "");
		}

		return dataKey;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, MatchListKeyBean objKey) {
		if(ResourceTaker.ISDEBUG && objKey!=null) Log.d(getClass().getName(), "isExpired: "+objKey.bnShowSelectMatch +"|"+objKey.bnShowSelectTeam);
		// Selected-match or selected-team lists are refetched on every call; the plain list is
		// kept for three hours. A null key or flag counts as false.
		if(objKey!=null && (Boolean.TRUE.equals(objKey.bnShowSelectMatch) || Boolean.TRUE.equals(objKey.bnShowSelectTeam)))
			return true;
		else{
			// Data created at 09:00 and checked at 12:30 meets a cutoff of 09:30, so it is before
			// the cutoff and counts as expired.
			Calendar gcLastModitifyLimited = Calendar.getInstance();
			gcLastModitifyLimited.add(Calendar.HOUR, -3);
			return gcDataCreationTime.before( gcLastModitifyLimited );

		}
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

}
