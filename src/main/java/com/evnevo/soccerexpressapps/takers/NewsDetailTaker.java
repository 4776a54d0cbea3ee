/*
 * Fetches a single news item by its Long id and parses the reply into a NewsList. It uses the
 * file-caching key taker, which is given a cache path. A cached copy counts as fresh for five
 * minutes after it was created.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.NewsList;

import java.util.Calendar;

public class NewsDetailTaker extends
		_AbstractHTTPFileCacherKeyTaker<NewsList, Long> {

	ResourceTaker rat = null;
	public NewsDetailTaker(ResourceTaker rt,String strCachePath) {
		super(rt,strCachePath);
		rat = rt;
	}

	@Override
	protected String getHTTPUrl(String strLang, Long objKey) {
		// The id is concatenated as is, so a null key would give "newsid=null".
		String strAPI = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/news.api"
				+ "?newsid=" + objKey + "&"
				+ rat.getCommonParameterWithTimeZone();

		if(ISDEBUG)			Log.d(getClass().getName(), "call api:"+strAPI);

		return strAPI;
	}

	@Override
	protected NewsList dataProcess(String strLang, Long objKey, String strData)
			throws Exception {
		QuickReaderJDOM qr = new QuickReaderJDOM(strData);
		NewsList newData = new NewsList(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(Long objKey) {
		// For example, id 88 gives "NEWSDETAIL-88".
		String dataKey = "NEWSDETAIL-" + objKey;
		return dataKey;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, Long objKey) {
		// Data created at 10:00 and checked at 10:06 meets a cutoff of 10:01, so it is before the
		// cutoff and expired.
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.MINUTE, -5);
		return gcDataCreationTime.before( gcLastModitifyLimited );
	}

	@Override
	protected boolean isRequiredLang() {
		return true;
	}

}
