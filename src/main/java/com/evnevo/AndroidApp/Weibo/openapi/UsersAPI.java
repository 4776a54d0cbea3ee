/*
 * Fetches a user's profile by numeric uid. show sends a GET with uid and the access token, and the
 * answer goes to the listener asynchronously.
 */
package com.evnevo.AndroidApp.Weibo.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 用户信息的 SDK 封装。
 */
public class UsersAPI extends AbsOpenAPI {
	/**
	 * Resolves to API_SERVER plus /users, and each method appends its endpoint.
	 */
	private static final String API_BASE_URL = API_SERVER + "/users";

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 根据用户ID获取用户信息。
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.put("uid", uid);
		requestAsync(API_BASE_URL + "/show.json", params, "GET", listener);
	}
}
