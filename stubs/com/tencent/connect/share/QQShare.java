/*
 * Stand-in for the Tencent QQ Open SDK com.tencent.connect.share.QQShare (the SDK is not served).
 * A share completes ({"ret":0}, on the main thread) only while an identity is signed in
 * (Tencent.setSignedInIdentity); otherwise the user is taken to have cancelled. Shared bundles are
 * kept in getSharedBundles().
 */
package com.tencent.connect.share;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQShare {
	private static final List<Bundle> shared = new ArrayList<Bundle>();

	public static List<Bundle> getSharedBundles() {
		synchronized (shared) {
			return new ArrayList<Bundle>(shared);
		}
	}

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
		final boolean signedIn = Tencent.identity != null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!signedIn) {
					listener.onCancel();
					return;
				}
				synchronized (shared) {
					shared.add(new Bundle(params));
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0));
				} catch (JSONException e) {
					listener.onCancel();
				}
			}
		});
	}
}
