/* Stand-in for the Weibo Android SDK com.sina.weibo.sdk.net.RequestListener (the SDK is not served). */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
