/*
 * Holds a QQ user's profile: the token and its open id, plus the picture URL, nickname, gender and
 * city copied from the user-info JSON, with empty strings for any missing keys.
 */
package com.evnevo.AndroidApp.QQ.Bean;

import com.evnevo.AndroidApp._AbstractDataSet;
import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class QQMyInfoBean extends _AbstractDataSet {
	public QQToken qqToken = null;
	public String strId = null;
	public String strImageURL = null;
	public String strName = null;
	public String strGender = null;
	public String strLocation = null;
	
	public QQMyInfoBean(QQToken t, JSONObject userInfo) {
		qqToken = t;
		// The id comes from the token, not the JSON, so the token must be non-null.
		strId = t.getOpenId();
		strImageURL = userInfo.optString("figureurl_qq_2", "");
		strName = userInfo.optString("nickname", "");
		try {
			strGender = userInfo.optString("gender", "");
		}catch(Exception e){
			
		}
		strLocation = userInfo.optString("city", "");
	}
	
}
