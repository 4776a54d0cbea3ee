/*
 * Stand-in for the Tencent QQ Open SDK com.tencent.connect.UserInfo (the SDK is not served).
 * get_user_info is answered on the main thread from the identity handed to
 * Tencent.setSignedInIdentity when the token is that identity's; otherwise with the API's error.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final Tencent.Identity who = Tencent.identity;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (who == null || !token.isSessionValid() || !who.accessToken.equals(token.getAccessToken())) {
					listener.onError(new UiError(100030, "{\"ret\":100030,\"msg\":\"token is invalid\"}", null));
				} else {
					listener.onComplete(who.userInfo);
				}
			}
		});
	}
}
