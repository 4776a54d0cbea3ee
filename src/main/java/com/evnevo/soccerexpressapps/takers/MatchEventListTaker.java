/*
 * Fetches the event list for one match, fixed when the taker is built, and parses the XML reply
 * into a MatchEventList. isExpired always returns true, so a stored copy is never treated as
 * fresh. setCurrentData keeps nothing. The cache key carries the match id and the current
 * language.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchEventList;

import java.util.Calendar;

public class MatchEventListTaker extends _AbstractHTTPTaker<MatchEventList> {
	String strLang;

	int intMatchId = 0;
	ResourceTaker rat = null;
	public MatchEventListTaker(ResourceTaker rt,int intMatchId) {
		super(rt);
		this.intMatchId = intMatchId;
		rat = rt;
		// Turns the inherited ETag flag off for this taker after the superclass constructor has
		// run.
		HTTP_USEETAG = false;
	}

	@Override
	protected String getDataKeyPrefix() {
		// A match id of zero or less drops the id part. For example, id 345 gives
		// "MATCHEVENT-345-" followed by the current language.
		return "MATCHEVENT" + (intMatchId>0 ? "-"+intMatchId : "") + "-" + rt.getCurrentLang();
	}

	@Override
	protected void setCurrentData(MatchEventList data) {

	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		strLang = rt.getCurrentLang();
		// The matchid parameter is left out for ids of zero or less. Only the plain common
		// parameters are appended, not the time-zone variant.
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/match.api" + "?"
				+ (intMatchId > 0 ? "matchid=" + intMatchId + "&" : "")
				+ rt.getCommonParameter();
		Log.d(getClass().getName(), "URL: " + strAPI);
		return strAPI;
	}

	@Override
	protected MatchEventList dataProcess(String strLang, String strData)
			throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		MatchEventList newData = new MatchEventList(qr);
		return newData;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}


}
