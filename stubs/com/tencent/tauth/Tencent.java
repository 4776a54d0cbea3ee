/*
 * Stand-in for the Tencent QQ Open SDK com.tencent.tauth.Tencent (the SDK is not served).
 * login completes only as the identity a test or run hands to setSignedInIdentity (open id, access
 * token, the get_user_info answer); the listener hears, on the main thread, the login JSON the SDK
 * gives ({"ret":0,"openid",...}) or onCancel when there is none.
 */
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	public static final class Identity {
		public final String openId;
		public final String accessToken;
		public final JSONObject userInfo;

		Identity(String openId, String accessToken, JSONObject userInfo) {
			this.openId = openId;
			this.accessToken = accessToken;
			this.userInfo = userInfo != null ? userInfo : new JSONObject();
		}
	}

	public static volatile Identity identity;

	/** Who signs in from now on (null open id: nobody). Not called by the app. */
	public static void setSignedInIdentity(String openId, String accessToken, JSONObject userInfo) {
		identity = openId == null ? null : new Identity(openId, accessToken, userInfo);
	}

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final Identity who = identity;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (who == null) {
					listener.onCancel();
					return;
				}
				try {
					// expires_in is fixed at 7776000 s (90 days) and pay_token is empty; the real
					// SDK passes on what the QQ server returns.
					JSONObject answer = new JSONObject().put("ret", 0).put("openid", who.openId)
							.put("access_token", who.accessToken).put("pay_token", "").put("expires_in", "7776000")
							.put("msg", "");
					token.setOpenId(who.openId);
					token.setAccessToken(who.accessToken, "7776000");
					listener.onComplete(answer);
				} catch (JSONException e) {
					listener.onError(new UiError(-4, e.getMessage(), null));
				}
			}
		});
		return 0;
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}
}
