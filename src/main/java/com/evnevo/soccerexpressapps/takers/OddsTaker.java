/*
 * Fetches the odds for one match, fixed at construction, and parses the XML reply into an
 * OddsBeanList. isExpired always returns true, so each request refetches. The cache key leaves out
 * ids of zero or less.
 */
package com.evnevo.soccerexpressapps.takers;

import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.OddsBeanList;

import java.util.Calendar;

public class OddsTaker extends _AbstractHTTPTaker<OddsBeanList> {

	String strLang;

	int intMatchId;

	ResourceTaker rat = null;

	public OddsTaker(ResourceTaker rt, int intMatchId) {
		super(rt);
		this.intMatchId = intMatchId;
		rat = rt;
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		// matchid is always sent, even when it is zero or negative, unlike the cache key.
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/oddsrate.api" + "?"
				+ "matchid=" + intMatchId + "&"
				+ rt.getCommonParameter();
		return strAPI;
	}

	@Override
	protected OddsBeanList dataProcess(String strLang, String strData)
			throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		OddsBeanList newData = new OddsBeanList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix() {
		String dataKey = "MATCHODDS";
		// For example, match 345 gives "MATCHODDS-345", and match 0 gives just "MATCHODDS".
		dataKey += (intMatchId > 0 ? "-" + intMatchId : "");
		return dataKey;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		return true;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

}
