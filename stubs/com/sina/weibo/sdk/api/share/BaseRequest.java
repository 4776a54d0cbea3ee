/* Stand-in for the Weibo Android SDK com.sina.weibo.sdk.api.share.BaseRequest (the SDK is not served). */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
