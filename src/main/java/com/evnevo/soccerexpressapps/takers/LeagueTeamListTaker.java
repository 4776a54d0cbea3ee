/*
 * Fetches the teams of the leagues named by strLeagueIds from the teamlist2 API and parses the XML
 * into a LeagueTeamList. The strLeagueIds string is fixed at construction and shapes both the
 * query and the key prefix. Data expires after six hours.
 */
package com.evnevo.soccerexpressapps.takers;

import android.text.TextUtils;
import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.LeagueTeamList;

import java.util.Calendar;

public class LeagueTeamListTaker  extends _AbstractHTTPFileCacherTaker<LeagueTeamList>{
	
	String strLeagueIds;
	ResourceTaker rat;
	
	public LeagueTeamListTaker(ResourceTaker rt, String strCachePath, String strLeagueIds) {
		super(rt, strCachePath);
		this.strLeagueIds = strLeagueIds;
		rat= rt;
	}

	

	@Override
	protected String getHTTPUrl(String strLang) {
		// A non-empty id string such as "8" adds "league=8&" before the common parameters, while
		// null or empty leaves out the league parameter entirely.
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/teamlist2.api"+"?"+ (TextUtils.isEmpty(strLeagueIds)?"":"league="+strLeagueIds+"&")+rt.getCommonParameter();
		if(ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(),"calling: "+ strAPI);
		return strAPI;
	}

	@Override
	protected LeagueTeamList dataProcess(String strLang, String strData) throws Exception{
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);  
		LeagueTeamList newData = new LeagueTeamList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix() {
		// Gives "TEAMLISTBYLEAGUES-8" for "8" and plain "TEAMLISTBYLEAGUES" for null or empty,
		// following the same choice the URL makes.
		return "TEAMLISTBYLEAGUES"+(TextUtils.isEmpty(strLeagueIds)?"":"-"+strLeagueIds);
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
        // Creation times more than six hours before the call count as expired.
        Calendar gcLastModitifyLimited = Calendar.getInstance(); 
	    	gcLastModitifyLimited.add(Calendar.HOUR,-6);
        if(ISDEBUG)
        	Log.d(getClass().getName(), "isExpired called, CurrentLang:"+rt.getCurrentLang());
        return gcDataCreationTime.before(gcLastModitifyLimited);
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

}
