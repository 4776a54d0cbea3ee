/*
 * Revokes the current authorization by POSTing an empty parameter set to the OAuth revoke address.
 * requestAsync adds the access token and reports the answer to the listener.
 */
package com.evnevo.AndroidApp.Weibo.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 注销授权的 SDK 封装。
 */
public class LogoutAPI extends AbsOpenAPI {
	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

	public LogoutAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void logout(RequestListener listener) {
		requestAsync(REVOKE_OAUTH_URL, new WeiboParameters(), "POST", listener);
	}
}
