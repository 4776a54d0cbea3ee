/*
 * Sends a Weibo invite message to one user by POST to the messages invite endpoint. The invite
 * text and a download URL are packed into a JSON object, and that object is URL-encoded as UTF-8.
 * The result goes out with the target uid as the "data" parameter through AbsOpenAPI.requestAsync.
 */
package com.evnevo.AndroidApp.Weibo.openapi;

import android.util.SparseArray;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友的 SDK 封装。
 */
public class InviteAPI extends AbsOpenAPI {
	/**
	 * 当前 API 的基础 URL。
	 */
	private static final String API_BASE_URL = "https://m.api.weibo.com/2/messages";
	/**
	 * 发送邀请
	 */
	private static final int INVITE = 0;

	private static final SparseArray<String> sAPIList = new SparseArray<String>();
	static {
		sAPIList.put(INVITE, API_BASE_URL + "/invite.json");
	}

	/**
	 * 构造函数。
	 * 
	 * @param accessToken
	 *            Oauth2AccessToken
	 */
	public InviteAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 邀请好友。
	 * 
	 * @param uid
	 *            被邀请的用户ID。
	 * @param text
	 *            邀请内容。
	 * @param url
	 *            app download url。
	 * @param listener
	 *            异步请求回调接口
	 */
	public void inviteFd(long uid, String text, String url, RequestListener listener) {
		// The JSON object holds two keys, "text" and "url", and is serialized to a string before
		// encoding.
		JSONObject obj=new JSONObject();
		WeiboParameters params = new WeiboParameters();
		try {
			obj.put("text", text);
			obj.put("url", url);
			
			params.put("uid", uid);
			// For example, {"text":"Hi"} is encoded as %7B%22text%22%3A%22Hi%22%7D. UTF-8 is a
			// charset every Java platform supports, so the UnsupportedEncodingException catch only
			// satisfies the checked exception.
			params.put("data", URLEncoder.encode(obj.toString(),"UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		requestAsync(sAPIList.get(INVITE), params, "POST",
				listener);
	}

}
