/*
 * Stand-in for the Weibo Android SDK com.sina.weibo.sdk.api.share.WeiboShareSDK (the SDK is not
 * served). The share API registers only while someone is signed in (WeiboAuth.setSignedInIdentity),
 * standing for an installed Weibo client; each request sent is kept in getSentRequests().
 */
package com.sina.weibo.sdk.api.share;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {
	private static final List<BaseRequest> sent = new ArrayList<BaseRequest>();

	public static List<BaseRequest> getSentRequests() {
		synchronized (sent) {
			return new ArrayList<BaseRequest>(sent);
		}
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			private boolean registered;

			public boolean registerApp() {
				registered = WeiboAuth.identity != null;
				return registered;
			}

			public boolean sendRequest(BaseRequest request) {
				if (!registered) throw new WeiboShareException("Weibo is not installed");
				synchronized (sent) {
					sent.add(request);
				}
				return true;
			}
		};
	}
}
