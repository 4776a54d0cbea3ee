/*
 * Builds a user from the users/show JSON answer, turning every missing field into an empty string.
 */
package com.evnevo.AndroidApp.Weibo.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user as answered by users/show.
 */
public class User {
	public String id;
	public String name;
	public String gender;
	public String location;
	public String avatar_large;

	public static User parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			User user = new User();
			// Prefers idstr, falls back to id, and then to an empty string.
			user.id = json.optString("idstr", json.optString("id", ""));
			user.name = json.optString("name", "");
			user.gender = json.optString("gender", "");
			user.location = json.optString("location", "");
			user.avatar_large = json.optString("avatar_large", "");
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
