/* Stand-in for the Weibo Android SDK com.sina.weibo.sdk.api.share.IWeiboShareAPI (the SDK is not served). */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean sendRequest(BaseRequest request);
}
