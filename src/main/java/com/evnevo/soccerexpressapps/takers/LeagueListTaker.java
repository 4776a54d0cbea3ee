/*
 * Loads the league list from the leaguelist API, including the time-zone common parameters, and
 * parses the XML into a LeagueList. Data older than six hours is expired, and freeMemory passes
 * the release on to the LeagueList currently held.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.LeagueList;

import java.util.Calendar;

public class LeagueListTaker extends _AbstractHTTPFileCacherTaker<LeagueList>{
	String strLang;
	ResourceTaker rat;
	
	public LeagueListTaker(ResourceTaker rt, String strCachePath) {
		super(rt, strCachePath);
		rat = rt;
	}

	@Override
	protected String getDataKeyPrefix() {
		// The prefix carries the value of rt.getCurrentLang() at call time, so a different value
		// gives a different prefix.
		return "LEAGUELIST-"+rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/leaguelist.api"+"?"+rat.getCommonParameterWithTimeZone();
		if(ISDEBUG)
			Log.d(getClass().getName(),"calling: "+ strAPI);
		return strAPI;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
        
        Calendar gcLastModitifyLimited = Calendar.getInstance();
	    	gcLastModitifyLimited.add(Calendar.HOUR,-6);
        if(gcDataCreationTime.before(gcLastModitifyLimited))
        	return true;
		return false;
	}

	@Override
	protected LeagueList dataProcess(String strLang, String strData) throws Exception{
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);  
		LeagueList newData = new LeagueList(qr);
		// strLang is recorded only after the LeagueList is built successfully, so a parse
		// exception leaves the previous value in place.
		this.strLang=strLang;
		return newData;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}
	
	@Override
	public void freeMemory(){
		// Skips the release when no data is held yet.
		if(getCurrentData()!=null)
			getCurrentData().freeMemory();
	}
	
}
