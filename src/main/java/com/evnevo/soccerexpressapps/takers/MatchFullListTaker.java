/*
 * Fetches the full match list for a MatchListKeyBean query and parses the XML reply into a
 * MatchList. The URL takes league, selection flags and an optional target date. The cache key
 * takes league and flags only. isExpired decides freshness from the target date, the selection
 * flags and the data's age.
 */
package com.evnevo.soccerexpressapps.takers;

import android.text.TextUtils;
import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchList;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MatchFullListTaker extends _AbstractHTTPKeyTaker<MatchList, MatchListKeyBean> {
	ResourceTaker rat = null;
	public MatchFullListTaker(ResourceTaker rt) {
		super(rt);
		rat = rt;
	}

	@Override
	protected String getHTTPUrl(String strLang, MatchListKeyBean objKey) {
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/matchfull.api" + "?";
		if(objKey!=null){

			if(objKey.strLeagueId !=null && !objKey.strLeagueId.equals(""))
				strAPI += "league=" + objKey.strLeagueId + "&";

			if(objKey.bnShowSelectMatch!=null)
				strAPI += (objKey.bnShowSelectMatch ? "selectmatch=true&" : "");

			if(objKey.bnShowSelectTeam!=null)
				strAPI += (objKey.bnShowSelectTeam ? "selectteam=true&" : "");
			
			if(ISDEBUG) Log.d(getClass().getName(), "bnShowSelectTeam: "+objKey.bnShowSelectTeam);
			
			// TextUtils.isEmpty covers both null and "", so neither adds a date parameter.
			if(!TextUtils.isEmpty(objKey.strTargetDate))
				strAPI += "date=" + objKey.strTargetDate + "&";
		}
		strAPI += rat.getCommonParameterWithTimeZone();

		if(ISDEBUG)		Log.d(getClass().getName(), "calling: "+strAPI);

		return strAPI;
	}

	@Override
	protected MatchList dataProcess(String strLang, MatchListKeyBean objKey,
			String strData) throws Exception {

		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		MatchList newData = new MatchList(qr);

		return newData;
	}

	@Override
	protected String getDataKeyPrefix(MatchListKeyBean objKey) {
		// Built from the same league and flag fields as the URL, with the same null and empty
		// rules. For example, league "12" with nothing else gives "MATCHFULLLIST-LEAGUE-12".
		String dataKey = "MATCHFULLLIST";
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
		// Only a plain, dated query may be cached. Selected-match or selected-team queries, and
		// queries with no date, are always refetched. A null flag counts as false.
		if(objKey!=null && objKey.strTargetDate!=null && !Boolean.TRUE.equals(objKey.bnShowSelectMatch) && !Boolean.TRUE.equals(objKey.bnShowSelectTeam)){
			// The current day is taken from now minus six hours, so a day counts as "today" until
			// 06:00 the next morning. At 03:00 on day D+1 the current date is still day D. A query
			// for day D is then always refetched, while a query for day D+1 may be kept.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar clNow = Calendar.getInstance();
			clNow.add(Calendar.HOUR_OF_DAY, -6);
			String currentDate = sdf.format(clNow.getTime());
			
			if(currentDate.equals(objKey.strTargetDate))
				return true;
			else{
				// Dates other than the shifted current day are kept for five minutes: created at
				// 10:00 and checked at 10:06 gives a cutoff of 10:01, so the data is expired.
				Calendar gcLastModitifyLimited = Calendar.getInstance();
				gcLastModitifyLimited.add(Calendar.MINUTE, -5);
				return gcDataCreationTime.before( gcLastModitifyLimited );
			}
		}
		else
			return true;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

}
