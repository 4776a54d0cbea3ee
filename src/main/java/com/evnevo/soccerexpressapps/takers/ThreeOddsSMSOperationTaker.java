/*
 * Builds the request URL for a three-in-one SMS operation from a ThreeKeyBean and parses the XML
 * reply into an OddsTeamList through QuickReaderJDOM. The base class supplies the flow, asking
 * getHTTPUrl for the address and passing the returned text to dataProcess. Every key shares one
 * fixed data-key prefix, and isExpired reports any stored copy as expired.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.OddsTeamList;

import java.net.URLEncoder;
import java.util.Calendar;

/**
 * 用於取得終端user對各欄位項目發送三合一的簡訊情形
 */
public class ThreeOddsSMSOperationTaker extends
		_AbstractHTTPKeyTaker<OddsTeamList, ThreeKeyBean> {
	ResourceTaker rat;

	public ThreeOddsSMSOperationTaker(ResourceTaker rt) {
		super(rt);
		this.rat = rt;
	}

	@Override
	protected String getHTTPUrl(String strLang, ThreeKeyBean objKey) {
		String targetURL = "";
		// A league id of 0 selects the h3goddteamsmsop2 endpoint with no leagueid parameter; any
		// other id uses h3goddteamsmsop and becomes the first leagueid.
		if (objKey.intLeagueId == 0) {
			targetURL = rat.getMtelSoccerAPIDomain()
					+ "/java/develop/SoccerAPI/h3goddteamsmsop2.api"
					+ "?"
					+ "op="
					+ objKey.strOperation;
		} else {
			targetURL = rat.getMtelSoccerAPIDomain()
					+ "/java/develop/SoccerAPI/h3goddteamsmsop.api" + "?"
					+ "op=" + objKey.strOperation;
			targetURL += "&leagueid=" + objKey.intLeagueId;
		}
		// Each listed id adds a repeated parameter, so team ids "5" and "7" give
		// "&teamid=5&teamid=7"; these values are appended unencoded.
		if (objKey.vtLeagueId != null && objKey.vtLeagueId.size() > 0) {
			for (String strLeagueId : objKey.vtLeagueId) {
				targetURL += "&leagueid=" + strLeagueId;
			}
		}
		if (objKey.vtTeamId != null && objKey.vtTeamId.size() > 0) {
			for (String strTeamId : objKey.vtTeamId) {
				targetURL += "&teamid=" + strTeamId;
			}
		}
		// Only the token is URL-encoded, using the one-argument URLEncoder.encode with the
		// platform default charset.
		targetURL += "&token=" + URLEncoder.encode(objKey.strEncryptToken);
		targetURL += "&tm=" + objKey.strTM;
		targetURL += "&" + rat.getCommonParameter();
		if (_AbstractResourceTaker.ISDEBUG) {
			Log.d(this.getClass().getName(), "calling: " + targetURL);
		}
		return targetURL;
	}

	@Override
	protected OddsTeamList dataProcess(String strLang, ThreeKeyBean objKey,
			String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		OddsTeamList newData = new OddsTeamList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(ThreeKeyBean objKey) {
		return "THREEODDSSMSOPERTATION";
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, ThreeKeyBean objKey) {
		return true;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}
}
