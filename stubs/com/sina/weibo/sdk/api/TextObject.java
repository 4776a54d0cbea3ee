/* Stand-in for the Weibo Android SDK com.sina.weibo.sdk.api.TextObject (the SDK is not served). */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
