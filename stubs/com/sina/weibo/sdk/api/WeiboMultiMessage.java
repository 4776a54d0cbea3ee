/* Stand-in for the Weibo Android SDK com.sina.weibo.sdk.api.WeiboMultiMessage (the SDK is not served). */
package com.sina.weibo.sdk.api;

public final class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
