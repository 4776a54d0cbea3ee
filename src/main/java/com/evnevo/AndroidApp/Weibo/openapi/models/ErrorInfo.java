/*
 * Reads an error answer of the Weibo open API from JSON text into three string fields.
 */
package com.evnevo.AndroidApp.Weibo.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error answered by the Weibo open API.
 */
public class ErrorInfo {
	public String error;
	public String error_code;
	public String request;

	/**
	 * Returns null for text that is not a JSON object, or for null text. Missing fields become
	 * empty strings, because optString without a fallback gives "".
	 */
	public static ErrorInfo parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			ErrorInfo errorInfo = new ErrorInfo();
			errorInfo.error = json.optString("error");
			errorInfo.error_code = json.optString("error_code");
			errorInfo.request = json.optString("request");
			return errorInfo;
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}
}
