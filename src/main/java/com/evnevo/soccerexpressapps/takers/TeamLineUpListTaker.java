/*
 * Loads one team's line-up from teamlineup.api, caches the XML on disk, and parses it into a
 * TeamLineUpList. The language current at construction is stored. Cached data expires after six
 * hours, or on every check once the app language no longer matches that stored value.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.TeamLineUpList;

import java.util.Calendar;

public class TeamLineUpListTaker extends _AbstractHTTPFileCacherTaker<TeamLineUpList> {

	/**
	 * Language captured in the constructor; isExpired compares it with the current language.
	 */
	String strLang;
	long intTeamId = 0;
	ResourceTaker rat;
	public TeamLineUpListTaker(ResourceTaker rt, String strCachePath,  long intTeamId) {
		super(rt, strCachePath);
		this.intTeamId = intTeamId;
		rat = rt;
		strLang = rt.getCurrentLang();
	}

	@Override
	protected String getDataKeyPrefix() {
		// The team id appears only when positive, for example team 42 in "en" gives
		// "TEAMLINEUP-42-en"; the id is a long.
		return "TEAMLINEUP" + 
		( (intTeamId > 0) ? ("-"+intTeamId) : "" ) +
		"-"+rt.getCurrentLang() ;
	}
 
	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, -6 );
		if (ISDEBUG)
			Log.d (this.getClass().getName(), "isExpired called, strLang:"+strLang+", CurrentLang:"+rt.getCurrentLang());
		
		// If the language changed after construction, every check on this instance reports
		// expired, whatever the data's age.
		return 	(strLang.equals(rt.getCurrentLang())) ? gcDataCreationTime.before ( gcLastModitifyLimited ) : true;

	}

	@Override
	protected String getHTTPUrl(String strLang) {
		// Unlike the ranking takers there is no oldmode flag; teamid is sent only for a positive
		// id.
		String strAPI =  rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/teamlineup.api" + 
		        "?" + ( (intTeamId > 0) ? ("teamid="+intTeamId+"&") : "" ) +
				rt.getCommonParameter();
		return strAPI;
	} 

	@Override
	protected TeamLineUpList dataProcess(String strLang, String strData)
			throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM (strData);
		TeamLineUpList newData = new TeamLineUpList(qr);
		return newData;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}



}
