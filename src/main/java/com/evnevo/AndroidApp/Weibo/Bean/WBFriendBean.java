/*
 * Parses a JSON response with a "users" array into four parallel string arrays, so that index i of
 * each array describes the same user.
 */
package com.evnevo.AndroidApp.Weibo.Bean;

import android.text.TextUtils;

import com.evnevo.AndroidApp._AbstractDataSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WBFriendBean extends _AbstractDataSet {
	public String[] strWeiboIds, strNames, strImageURLs, strGenders;

	public WBFriendBean (String jsonString) {
		try {
			JSONObject obj = new JSONObject(jsonString);
			JSONArray users = obj.getJSONArray("users");

			// The arrays are sized from the "users" length, so an empty array gives four empty
			// arrays; if the JSON is invalid or "users" is missing, the exception is printed and
			// all four fields stay null.
			int intUsersLen = users.length();
			this.strWeiboIds = new String[intUsersLen];
			this.strNames = new String[intUsersLen];
			this.strImageURLs = new String[intUsersLen];
			this.strGenders = new String[intUsersLen];

			for (int i = 0 ; i < intUsersLen ; i++) {
				strWeiboIds[i] = users.getJSONObject(i).optString("idstr","");
				strNames[i] = users.getJSONObject(i).optString("name","");
				strImageURLs[i] = users.getJSONObject(i).optString("profile_image_url","");
				String strGender = users.getJSONObject(i).optString("gender","");
				// Gender is normalized: absent or empty gives "", "m" in any case gives "M", and
				// any other value, such as "f", gives "W".
				if (TextUtils.isEmpty(strGender))
					strGender = "";
				else if (strGender.equalsIgnoreCase("m"))
					strGender = "M";
				else
					strGender = "W";
				strGenders[i] = strGender;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
