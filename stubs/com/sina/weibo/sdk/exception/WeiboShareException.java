/* Stand-in for the Weibo Android SDK com.sina.weibo.sdk.exception.WeiboShareException (the SDK is not served). */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {
	private static final long serialVersionUID = 1L;

	public WeiboShareException(String message) {
		super(message);
	}
}
