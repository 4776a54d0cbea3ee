/*
 * Stand-in for the Weibo Android SDK com.sina.weibo.sdk.auth.sso.SsoHandler (the SDK is not
 * served). No Weibo client is installed, so authorize takes the SDK's web-login path: the listener
 * hears (on the main thread) onComplete with uid, access_token and expires_in of the identity
 * handed to WeiboAuth.setSignedInIdentity, or onCancel when there is none.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final WeiboAuth.Identity who = WeiboAuth.identity;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (who == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", who.uid);
				values.putString("access_token", who.token);
				values.putString("expires_in", "157679999");
				listener.onComplete(values);
			}
		});
	}

	/** Only a Weibo client answers through the activity result; with none there is nothing to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
