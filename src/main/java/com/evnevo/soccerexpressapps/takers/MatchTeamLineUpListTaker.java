/*
 * Fetches the lineup of one team in a match and parses it into a TeamLineUpList. The match id is
 * fixed at construction, and the team id is the Long key for each request. Every call refetches,
 * because isExpired always returns true. The per-key setCurrentData keeps nothing, and ETag use is
 * turned off.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.TeamLineUpList;

import java.util.Calendar;

public class MatchTeamLineUpListTaker extends _AbstractHTTPKeyTaker<TeamLineUpList,Long> {
	String strLang;

	int intMatchId = 0;
	ResourceTaker rat = null;

	public MatchTeamLineUpListTaker(ResourceTaker rt,int intMatchId) {
		super(rt);
		this.intMatchId = intMatchId;
		rat = rt;
		HTTP_USEETAG = false;
	}

	@Override
	protected String getDataKeyPrefix(Long intTeamId) {
		// Unboxing intTeamId in the comparison throws NullPointerException for a null key. For
		// example, match 345 and team 7 give "MATCHTEAMLINEUP-345-7-" followed by the current
		// language.
		return "MATCHTEAMLINEUP" + (intMatchId>0 ? "-"+intMatchId : "") + (intTeamId>0 ? "-"+intTeamId : "") + "-" + rt.getCurrentLang();
	}

	@Override
	protected void setCurrentData(Long intTeamId,TeamLineUpList data) {
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime,Long objKey) {
		return true;
	}

	@Override
	protected String getHTTPUrl(String strLang, Long intTeamId) {
		// Ids of zero or less leave out their parameter, matching the cache key. A null team id
		// fails on unboxing here too.
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/matchteamlineup.api" + "?"
				+ (intMatchId > 0 ? "matchid=" + intMatchId + "&" : "")
				+ (intTeamId > 0 ? "teamid=" + intTeamId + "&" : "")
				+ rt.getCommonParameter();

		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "calling: " + strAPI);
		return strAPI;
	}

	@Override
	protected TeamLineUpList dataProcess(String strLang,Long intTeamId, String strData)
			throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		TeamLineUpList newData = new TeamLineUpList(qr);
		return newData;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

}
