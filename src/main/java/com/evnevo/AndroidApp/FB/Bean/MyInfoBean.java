package com.evnevo.AndroidApp.FB.Bean;

import com.evnevo.AndroidApp._AbstractDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoBean extends _AbstractDataSet {
	public	String		strId				= null;
	public	String		strName				= null;
	public	String		strEMail			= null;;
	public	String		strBirthday			= null;;
	public	String		strGender			= null;
	public	String		strLocation			= null;
	public	String		strImageURL			= null;

	// Parses the Graph "me" object: id, picture (data.url), name, email,
	// birthday, gender and location (name)
	public	MyInfoBean(JSONObject jsonObject) throws JSONException {
		this.strId = jsonObject.getString("id");
		// "picture" may arrive as a nested object; it is read as its string form first and parsed
		// below.
		this.strImageURL = jsonObject.getString("picture");
		// Process the JSON objet as string only
		try {
			// On parse failure or missing data.url, strImageURL keeps the raw "picture" string.
			JSONObject mSubJSONObject = new JSONObject(strImageURL);
			if(mSubJSONObject!=null) {
				if(mSubJSONObject.getJSONObject("data")!=null) {
					this.strImageURL = mSubJSONObject.getJSONObject("data").getString("url");
				}
			}
		} catch(Exception e) {
		}
		// id, picture and name are required: a missing one throws JSONException out of the
		// constructor.
		this.strName = jsonObject.getString("name");
		try {
			// Optional fields stay null when absent, since any exception is swallowed.
			this.strEMail = jsonObject.getString("email");
		} catch(Exception e) {
		}
		try {
			this.strBirthday = jsonObject.getString("birthday");
		} catch(Exception e) {
		}
		try {
			this.strGender = jsonObject.getString("gender");
		} catch(Exception e) {
		}
		try {
			// Only the location name is kept, e.g. {"location":{"name":"X"}} gives "X".
			JSONObject mJSONObject = jsonObject.getJSONObject("location");
			if(mJSONObject!=null)
				this.strLocation = mJSONObject.getString("name");
		} catch(Exception e) {
		}
	}
}// end of public class MyInfoBean extends _AbstractDataSet
