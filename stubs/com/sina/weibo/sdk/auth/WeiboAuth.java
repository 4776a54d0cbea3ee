/*
 * Stand-in for the Weibo Android SDK com.sina.weibo.sdk.auth.WeiboAuth (the SDK is not served).
 * Holds who signs in: only the identity a test or run hands to setSignedInIdentity (uid, access
 * token, the users/show.json profile and the bilateral friends) and the invitations it sends; with
 * none, logins are cancelled.
 */
package com.sina.weibo.sdk.auth;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

public class WeiboAuth {

	public static final class Identity {
		public final String uid;
		public final String token;
		public final JSONObject user;
		public final JSONArray friends;
		public final JSONArray invitations = new JSONArray();

		Identity(String uid, String token, JSONObject user, JSONArray friends) {
			this.uid = uid;
			this.token = token;
			this.user = user != null ? user : new JSONObject();
			this.friends = friends != null ? friends : new JSONArray();
		}
	}

	public static volatile Identity identity;

	/** Who signs in from now on (null uid: nobody). Not called by the app. */
	public static void setSignedInIdentity(String uid, String accessToken, JSONObject user, JSONArray friends) {
		identity = uid == null ? null : new Identity(uid, accessToken, user, friends);
	}

	final Context context;
	final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
	}
}
