/*
 * Loads news lists from smaglist3.api for one channel, optionally narrowed to a date string. The
 * date string is the cache key, and the base keyed file-cacher passes it to getDataKeyPrefix,
 * getHTTPUrl, isExpired and dataProcess. Replies are XML parsed into TempNewsList. Stored lists
 * expire after one hour, or on every check once the current language differs from the one captured
 * at construction.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.TempNewsList;

import java.util.Calendar;

public class TempNewsListTaker extends _AbstractHTTPFileCacherKeyTaker<TempNewsList, String> {

	/**
	 * Language captured at construction, used only by isExpired.
	 */
	String strLang;
	String strChannel;
	ResourceTaker rat;

	public TempNewsListTaker(ResourceTaker rt, String strCachePath, String strChannel) {
		super(rt, strCachePath);
		this.strChannel = strChannel;
		this.strLang = rt.getCurrentLang();
		rat = rt;
	}

	@Override
	protected String getDataKeyPrefix(String targetDate) {
		// With a null date this gives "TEMPNEWSLIST-<channel>-<lang>"; a date adds "-<date>"
		// before the language. A null channel appears as "null" through string concatenation.
		return "TEMPNEWSLIST" + 
		"-" + strChannel + 
		(( targetDate != null ) ? ("-" + targetDate) : "") + "-" +
			rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl(String strLang, String targetDate) {
		rt.getCurrentLang();
		// type and date are each added only when non-null and non-empty; the common parameters
		// always close the query.
		String strAPI =  rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/smaglist3.api" + 
		        "?" + ( (strChannel != null && !strChannel.equals("")) ? ("type="+strChannel+"&") : "" ) +
		        ( (targetDate != null && !targetDate.equals("") ) ? ("date="+targetDate+"&") : "" ) +
		        rt.getCommonParameter();
		return strAPI;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, String key) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, -1);
		if (ISDEBUG)
			Log.d (this.getClass().getName(), "isExpired called, strLang:"+strLang+", CurrentLang:"+rt.getCurrentLang());
		
		// A language change since construction makes every check report expired.
		return (strLang.equals(rt.getCurrentLang())) ? gcDataCreationTime.before(gcLastModitifyLimited) : true;

	}

	@Override
	protected TempNewsList dataProcess(String strLang, String targetDate, String strData)
			throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		TempNewsList newData = new TempNewsList(qr);
		return newData;
	}

	@Override
	protected boolean isRequiredLang() {
		// Returns false, while the team takers above return true.
		return false;
	}



}
