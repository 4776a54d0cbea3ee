/*
 * Logs in through h3glogin.api using a ThreeLoginKeyBean and parses the XML reply into a
 * ThreeLoginBean. isExpired returns true for every input, and every key shares the prefix
 * "THREELOGIN". isRequiredLang returns false.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.ThreeLoginBean;

import java.net.URLEncoder;
import java.util.Calendar;

public class ThreeLoginTaker extends _AbstractHTTPKeyTaker<ThreeLoginBean, ThreeLoginKeyBean> {
	ResourceTaker rat;
	public ThreeLoginTaker(ResourceTaker rt) {
		super(rt);
		rat = rt;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime, ThreeLoginKeyBean key) {
		return true;
	}

	@Override
	protected boolean isRequiredLang() {
		return false;
	}

	@Override
	protected String getHTTPUrl(String strLang, ThreeLoginKeyBean objKey) {
		String strTargetUrl =  rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/h3glogin.api" +  
		        "?";
		// A non-null token takes priority. Username and password are sent only when the token is
		// null and both are non-null. Each value is URL-encoded.
		if (objKey.strToken != null) 
			strTargetUrl += "token="+URLEncoder.encode(objKey.strToken);
		else if (objKey.strUsername != null && objKey.strPassword != null) 
			strTargetUrl += "username="+URLEncoder.encode(objKey.strUsername) 
			+ "&password="+URLEncoder.encode(objKey.strPassword);
		
		// tm and the common parameters are appended whichever credential branch ran; tm is not
		// encoded.
		strTargetUrl += 
				"&tm=" + objKey.strTM + 
				"&" + rat.getCommonParameter() ;
		
		
		
		return strTargetUrl;
	}

	@Override
	protected ThreeLoginBean dataProcess(String strLang,
			ThreeLoginKeyBean objKey, String strData) throws Exception {
		// In debug builds the whole reply is logged before parsing.
		if (ISDEBUG)
			Log.d (this.getClass().getName(), "got data: " + strData);
		QuickReaderJDOM qr = new QuickReaderJDOM (strData);
		ThreeLoginBean newData = new ThreeLoginBean(qr);
		return newData;
	}

	@Override
	protected String getDataKeyPrefix(ThreeLoginKeyBean key) {
		return "THREELOGIN";
	}

}
