package com.evnevo.AndroidApp.Weibo.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Base of the Weibo open API calls: each request carries the access token and runs
 * asynchronously through the SDK.
 */
public abstract class AbsOpenAPI {
	protected static final String API_SERVER = "https://api.weibo.com/2";
	protected Oauth2AccessToken mAccessToken;

	public AbsOpenAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		// The token is added to the caller's params object itself, which is changed in place.
		params.put("access_token", mAccessToken.getToken());
		// The SDK answers the listener when the request finishes.
		AsyncWeiboRunner.requestAsync(url, params, httpMethod, listener);
	}
}
