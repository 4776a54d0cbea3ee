/*
 * Copies the id, large avatar URL, name, gender and location of a parsed Weibo User into public
 * string fields.
 */
package com.evnevo.AndroidApp.Weibo.Bean;

import com.evnevo.AndroidApp.Weibo.openapi.models.User;
import com.evnevo.AndroidApp._AbstractDataSet;

public class WBMyInfoBean extends _AbstractDataSet {
	public String strId, strImageURL, strName, strGender, strLocation;

	public WBMyInfoBean(User user) {
		strId = user.id;
		strImageURL = user.avatar_large;
		strName = user.name;
		try {
			strGender = user.gender;

		} catch (Exception ee) {
		}
		strLocation = user.location;
	}
}
