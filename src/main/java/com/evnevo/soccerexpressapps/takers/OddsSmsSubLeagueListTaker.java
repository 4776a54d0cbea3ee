/*
 * Fetches the league list for the odds SMS service and parses the XML reply into a LeagueList. It
 * uses the file-caching taker with a fixed key and a one-hour freshness window. freeMemory passes
 * the release on to the data currently held.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.LeagueList;

import java.util.Calendar;

public class OddsSmsSubLeagueListTaker extends
		_AbstractHTTPFileCacherTaker<com.evnevo.soccerexpressapps.beans.LeagueList> {
	String strLang;

	ResourceTaker rat = null;

	public OddsSmsSubLeagueListTaker(ResourceTaker rt,
			String strTargetCachePath) {
		super(rt, strTargetCachePath);
		rat = rt;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

	@Override
	protected String getDataKeyPrefix() {
		// The key is fixed and never depends on any parameter.
		return "H3GODDSLEAGUELIST";
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// Data created at 08:30 and checked at 09:45 meets a cutoff of 08:45, so it is before the
		// cutoff and expired.
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, -1);

		if (ISDEBUG)
			Log.d(getClass().getName(), "isExpired called, strLang:" + strLang
					+ ", CurrentLang:" + rt.getCurrentLang());
		return gcDataCreationTime.before(gcLastModitifyLimited);
	}

	@Override
	public void freeMemory() {
		// There may be no data yet, so this checks for null before passing freeMemory on to the
		// LeagueList.
		if (getCurrentData() != null)
			getCurrentData().freeMemory();
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/h3goddteamsmsleaguelist.api"
				+ "?" 
				+ rt.getCommonParameter();

		return strAPI;
	}

	@Override
	protected LeagueList dataProcess(String strLang, String strData)
			throws Exception {
		// In debug builds the whole raw reply is logged before parsing.
		if (ISDEBUG)
			Log.d(getClass().getName(), "Odds Sms Sub league list data: "
					+ strData);

		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		com.evnevo.soccerexpressapps.beans.LeagueList newData = new com.evnevo.soccerexpressapps.beans.LeagueList(
				qr);
		return newData;
	}

}
