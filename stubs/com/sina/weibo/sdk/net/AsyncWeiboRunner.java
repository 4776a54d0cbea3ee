/*
 * Stand-in for the Weibo Android SDK com.sina.weibo.sdk.net.AsyncWeiboRunner (the SDK is not
 * served; api.weibo.com is not reached). The open API calls the app makes are answered on a
 * background thread from the identity handed to WeiboAuth.setSignedInIdentity: users/show.json
 * gives that user, friendships/friends/bilateral.json its friends ({"users": [...],
 * "total_number": n}, paged by count and page), messages/invite.json the message it sends to uid
 * (kept in the identity's invitations), oauth2/revokeoauth2 {"result":"true"}. A call
 * whose access_token is not the identity's gets the API's expired-token error.
 */
package com.sina.weibo.sdk.net;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

	public static void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(answer(url, params));
				} catch (WeiboException e) {
					listener.onWeiboException(e);
				} catch (JSONException e) {
					listener.onWeiboException(new WeiboException(e.getMessage()));
				}
			}
		}.start();
	}

	static String answer(String url, WeiboParameters params) throws JSONException {
		WeiboAuth.Identity who = WeiboAuth.identity;
		if (who == null || !who.token.equals(params.get("access_token"))) {
			throw new WeiboException("{\"error\":\"expired_token\",\"error_code\":21327,\"request\":\"" + url + "\"}");
		}
		if (url.endsWith("users/show.json")) {
			return who.user.toString();
		}
		if (url.endsWith("friendships/friends/bilateral.json")) {
			int count = params.get("count") != null ? Integer.parseInt(params.get("count")) : 50;
			int page = params.get("page") != null ? Integer.parseInt(params.get("page")) : 1;
			JSONArray users = new JSONArray();
			for (int i = (page - 1) * count; i < page * count && i < who.friends.length(); i++) {
				users.put(who.friends.get(i));
			}
			return new JSONObject().put("users", users).put("total_number", who.friends.length()).toString();
		}
		if (url.endsWith("messages/invite.json")) {
			JSONObject data = new JSONObject(Uri.decode(params.get("data").replace('+', ' ')));
			JSONObject message = new JSONObject().put("sender_id", who.uid).put("recipient_id", params.get("uid"))
					.put("text", data.optString("text")).put("url", data.optString("url"));
			who.invitations.put(message);
			return message.toString();
		}
		if (url.endsWith("oauth2/revokeoauth2")) {
			return new JSONObject().put("result", "true").toString();
		}
		throw new WeiboException("{\"error\":\"Request Api not found!\",\"error_code\":10020,\"request\":\"" + url + "\"}");
	}
}
