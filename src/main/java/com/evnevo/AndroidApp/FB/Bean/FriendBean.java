/*
 * Reads one friend from a JSON object. A missing id throws JSONException, while a missing name
 * leaves strName null because of the null fallback.
 */
package com.evnevo.AndroidApp.FB.Bean;

import com.evnevo.AndroidApp._AbstractDataSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Facebook friend from the Graph "me/friends" list.
 */
public class FriendBean extends _AbstractDataSet {
	public	String		strId				= null;
	public	String		strName				= null;

	public	FriendBean(JSONObject jsonObject) throws JSONException {
		this.strId = jsonObject.getString("id");
		this.strName = jsonObject.optString("name", null);
	}
}
