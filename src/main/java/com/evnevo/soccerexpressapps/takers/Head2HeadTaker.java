/*
 * Retrieves head-to-head data from the h2h API for the one match fixed at construction by
 * intMatchId, and parses the XML into a Head2HeadDetailBean. Data counts as expired once its
 * creation time is more than three hours old, and the constructor switches HTTP_USEETAG off.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.Head2HeadDetailBean;

import java.util.Calendar;

public class Head2HeadTaker extends _AbstractHTTPFileCacherTaker<Head2HeadDetailBean>{
	
	String strLang;
	int intMatchId=0;
	ResourceTaker rat;
	
	public Head2HeadTaker(ResourceTaker rt, String fileCachePath, int intMatchId) {
		super(rt, fileCachePath);
		this.intMatchId = intMatchId;
		rat = rt;
		this.HTTP_USEETAG = false;
	}

	@Override
	protected String getHTTPUrl(String strLang) {
		rt.getCurrentLang();
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/h2h.api" +
		"?matchid="+intMatchId + "&" + rt.getCommonParameter();
		if(ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "calling Head2Head: "+ strAPI);
		return strAPI;
	}

	@Override
	protected Head2HeadDetailBean dataProcess(String strLang, String strData) throws Exception {
		if(ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(),"data: "+ strData);
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);  
		Head2HeadDetailBean newData = new Head2HeadDetailBean(qr);
		return newData;
	}


	@Override
	protected String getDataKeyPrefix() {
		// A positive id gives "MATCHHEAD2HEAD-42", while zero and negative ids all share the bare
		// "MATCHHEAD2HEAD".
		return "MATCHHEAD2HEAD" + ((intMatchId>0)?"-"+intMatchId:"");
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		// The limit is now minus three hours. Data created at 10:00 and checked at 13:30 sees a
		// limit of 10:30 and is expired, but checked at 12:30 it is not.
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR,-3);
		return gcDataCreationTime.before(gcLastModitifyLimited);
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

	

}
