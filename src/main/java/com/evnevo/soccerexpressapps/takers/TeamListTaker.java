/*
 * Loads the team list of a league from teamlist.api and caches it on disk per league and language.
 * The base file-cacher calls getDataKeyPrefix and isExpired to decide whether a stored copy is
 * usable. Otherwise it fetches getHTTPUrl and hands the XML to dataProcess, which builds a
 * TeamList. Copies are kept for six hours.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.TeamList;

import java.util.Calendar;

public class TeamListTaker extends _AbstractHTTPFileCacherTaker<TeamList>{

	int intLeagueId = 0;
	ResourceTaker rat;
	public TeamListTaker(ResourceTaker rt, String strCachePath, int intLeagueId) {
		super(rt, strCachePath);
		this.intLeagueId = intLeagueId;
		rat = rt;
	}

	@Override
	protected String getDataKeyPrefix() {
		// League 0 or below gives "TEAMLIST-" plus the language; a positive league adds "-<id>"
		// before it.
		return "TEAMLIST" + 
		( (intLeagueId > 0) ? ("-"+intLeagueId) : "" ) +
		"-" + rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		// leagueid goes first when positive, and the common parameters always end the query.
		String strTargetUrl =  rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/teamlist.api" +
		        "?" + ( (intLeagueId > 0) ? ("leagueid="+intLeagueId+"&") : "" ) +
				rt.getCommonParameter();
		
		if (ISDEBUG)
			Log.d (this.getClass().getName(), "calling: " + strTargetUrl);
		
		return strTargetUrl;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Six-hour window: checked at 15:30, the cutoff is 09:30, so data created at 09:00 is
		// expired and data from 10:00 is kept.
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, -6 );

		if (ISDEBUG)
			Log.d (this.getClass().getName(), "isExpired called, CurrentLang:"+rt.getCurrentLang());
		
		return 		gcDataCreationTime.before ( gcLastModitifyLimited );
	}

	@Override
	protected TeamList dataProcess(String strLang, String strData)
			throws Exception {
		// In debug builds the whole response body is logged before parsing.
		if (ISDEBUG)
			Log.d (this.getClass().getName(), "got data: " + strData);
		QuickReaderJDOM qr = new QuickReaderJDOM (strData);
		TeamList newData = new TeamList(qr);
		return newData;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}


}
