/*
 * Sends an operation to the h3gliveteamsmsop APIs and parses the XML reply into a GoalTeamList.
 * All request inputs come from a ThreeKeyBean: operation, league ids, team ids, token and tm.
 * isExpired returns true for every input. Every key maps to the same data key prefix.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.GoalTeamList;

import java.net.URLEncoder;
import java.util.Calendar;

public class ThreeGoalSMSOperationTaker extends _AbstractHTTPKeyTaker<GoalTeamList, ThreeKeyBean>{
	ResourceTaker rat;
	public ThreeGoalSMSOperationTaker(ResourceTaker rt) {
		super(rt);
		rat = rt;
	}

	@Override
	protected String getDataKeyPrefix(ThreeKeyBean objKey) {
		// The prefix ignores objKey, so every operation shares one data key.
		return "THREEGOALSMSOPERTATION";
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, ThreeKeyBean objKey) {
		return true;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

	@Override
	protected String getHTTPUrl(String strLang, ThreeKeyBean objKey) {
		String targetURL = "";
		// intLeagueId 0 selects h3gliveteamsmsop2.api with no leagueid. Any other value, including
		// a negative one, selects h3gliveteamsmsop.api and sends that id as the first leagueid.
		if ( objKey.intLeagueId  == 0) {
			targetURL = rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/h3gliveteamsmsop2.api" + 
		                "?" + "op=" + objKey.strOperation;
		} else {
			targetURL = rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/h3gliveteamsmsop.api" + 
		                "?" + "op=" + objKey.strOperation;
			targetURL += "&leagueid="+ objKey.intLeagueId;
		}
			
		// Each entry adds another leagueid parameter, so the single id and the list can both
		// appear. For example, intLeagueId 7 with vtLeagueId ["8","9"] gives
		// "&leagueid=7&leagueid=8&leagueid=9".
		if ( objKey.vtLeagueId != null && objKey.vtLeagueId.size() >0  ) {
			for (String strLeagueId: objKey.vtLeagueId) 
				targetURL += "&leagueid=" + strLeagueId;
		}
		
		// One teamid parameter per entry; a null or empty vector adds none.
		if ( objKey.vtTeamId != null && objKey.vtTeamId.size() > 0 ) {
			for (String strTeamId: objKey.vtTeamId)
				targetURL += "&teamid=" + strTeamId;
		}

		// Only the token is URL-encoded, with the single-argument URLEncoder.encode that uses the
		// platform default charset. strOperation and strTM are appended as given.
		targetURL += "&token=" +  URLEncoder.encode(objKey.strEncryptToken);
		targetURL += "&tm=" + objKey.strTM;
		targetURL += "&" + rat.getCommonParameter();

		// only the endpoint is logged, the query carries the token
		if (ISDEBUG)
			Log.d (this.getClass().getName(), "calling: " + targetURL.substring(0, targetURL.indexOf('?')));

		return targetURL;
	}

	@Override
	protected GoalTeamList dataProcess(String strLang, ThreeKeyBean objKey,
			String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM (strData);
		GoalTeamList newData = new GoalTeamList(qr);
		return newData;
	}


}
