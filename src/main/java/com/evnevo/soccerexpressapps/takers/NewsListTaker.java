/*
 * Fetches a page of a news channel for a NewsKeyBean of channel, page and next, using the
 * file-caching key taker. isExpired always returns true, so a stored list is never treated as
 * fresh. getHTTPUrl records the current language in strLang, which the debug log in isExpired then
 * prints.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.NewsKeyBean;
import com.evnevo.soccerexpressapps.beans.NewsList;

import java.util.Calendar;

public class NewsListTaker extends
		_AbstractHTTPFileCacherKeyTaker<NewsList, NewsKeyBean> {
	/**
	 * Written by getHTTPUrl and read only by the debug log in isExpired, so it stays null until
	 * the first URL is built.
	 */
	String strLang;

	ResourceTaker rat = null;
	public NewsListTaker(ResourceTaker rt,String strCachePath) {
		super(rt,strCachePath);
		rat = rt;
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

	@Override
	protected String getDataKeyPrefix(NewsKeyBean objKey) {
		// A null key throws NullPointerException here. For example, channel "1" and page "2" with
		// no next give "NEWSLIST_1_2".
		return "NEWSLIST_" + objKey.channel + (objKey.next != null ? "_" + objKey.next : "") + (objKey.page != null ? "_" + objKey.page : "");
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, NewsKeyBean objKey) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.MINUTE, -5);
		if (ISDEBUG)
			Log.d(getClass().getName(), "isExpired called, strLang:" + strLang
					+ ", CurrentLang:" + rt.getCurrentLang());
		return true;
	}

	@Override
	protected String getHTTPUrl(String strLang, NewsKeyBean objKey) {
		this.strLang = rt.getCurrentLang();
		// The page goes before the common parameters and next goes after them with its own leading
		// "&". For example, channel "1" with next "X" gives "...?type=1&" followed by the common
		// parameters and then "&next=X".
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/smaglist3.api"
				+ "?type=" + objKey.channel + (objKey.page != null ? "&page=" + objKey.page : "") + "&"
				+ rat.getCommonParameterWithTimeZone()
				+ (objKey.next != null ? "&next=" + objKey.next : "");

		if (ISDEBUG)
			Log.d(getClass().getName(), "calling api:" + strAPI);

		return strAPI;
	}

	@Override
	protected NewsList dataProcess(String strLang, NewsKeyBean objKey,
			String strData) throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		NewsList newData = new NewsList(qr);
		return newData;
	}

}
