/*
 * Loads overall team rankings from teamranking.api and caches them on disk per league and
 * language. The base file-cacher builds the key, applies a one-hour expiry, fetches the URL and
 * parses the XML reply into a TeamRankingList through QuickReaderJDOM. Debug builds log the
 * request URL.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.TeamRankingList;

import java.util.Calendar;

public class TeamRankingListTaker extends _AbstractHTTPFileCacherTaker<TeamRankingList> {

	int intLeagueId = 0;
	ResourceTaker rat;

	public TeamRankingListTaker(ResourceTaker rt, String strCachePath, int intLeagueId) {
		super(rt, strCachePath);
		this.intLeagueId = intLeagueId;
		rat = rt;
	}

	@Override
	protected String getDataKeyPrefix() {
		// League 8 in "en" gives "TEAMRANKING-8-en"; without a positive league it gives
		// "TEAMRANKING-en".
		return "TEAMRANKING" + 
		( (intLeagueId > 0) ? ("-"+intLeagueId) : "" ) +
		"-"+rt.getCurrentLang() ;
	}
	
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Data created more than one hour before now is expired; anything newer is reused.
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, -1 );
		return gcDataCreationTime.before ( gcLastModitifyLimited );
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		// oldmode=true is always sent; leagueid only for a positive id.
		String strAPI =  rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/teamranking.api" +
		        "?oldmode=true&" + ( (intLeagueId > 0) ? ("leagueid="+intLeagueId+"&") : "" ) +
				rt.getCommonParameter();
		if (ISDEBUG)
			Log.d (this.getClass().getName(), "calling: " + strAPI);
		
		return strAPI;
	}

	@Override
	protected TeamRankingList dataProcess(String strLang, String strData)
			throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		TeamRankingList newData = new TeamRankingList(qr);
		return newData;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}
}
