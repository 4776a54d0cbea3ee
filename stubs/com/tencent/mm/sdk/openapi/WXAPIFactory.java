/*
 * Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.WXAPIFactory (the SDK is not served).
 * WeChat counts as installed only while a test or run has handed a user to setSignedInIdentity.
 * Then sendReq keeps the request (getSentRequests()) and, as WeChat does, answers the app by
 * starting <package>.wxapi.WXEntryActivity with the response (ERR_OK) in its extras; handleIntent
 * reads such an Intent (a response, or a ShowMessageFromWX request put there by req.toBundle) and
 * hands it to the event handler.
 */
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {
	private static volatile String signedInUser;
	private static final List<BaseReq> sent = new ArrayList<BaseReq>();

	/** The WeChat user present from now on (null: WeChat is not installed). Not called by the app. */
	public static void setSignedInIdentity(String user) {
		signedInUser = user;
	}

	public static List<BaseReq> getSentRequests() {
		synchronized (sent) {
			return new ArrayList<BaseReq>(sent);
		}
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			public boolean registerApp(String id) {
				registeredAppId = id;
				return signedInUser != null;
			}

			public boolean isWXAppInstalled() {
				return signedInUser != null;
			}

			// No argument check here: the WeChat SDK refuses a request that fails checkArgs, such
			// as thumbData over 32 KB, while this stub sends it.
			public boolean sendReq(BaseReq req) {
				if (signedInUser == null || registeredAppId == null) return false;
				synchronized (sent) {
					sent.add(req);
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				resp.transaction = req.transaction;
				Bundle extras = new Bundle();
				resp.toBundle(extras);
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(extras);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || !extras.containsKey("_wxapi_command_type")) return false;
				int type = extras.getInt("_wxapi_command_type");
				if (type == ShowMessageFromWX.TYPE) {
					ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
					req.fromBundle(extras);
					handler.onReq(req);
					return true;
				}
				if (type == SendMessageToWX.TYPE) {
					SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
					resp.fromBundle(extras);
					handler.onResp(resp);
					return true;
				}
				return false;
			}
		};
	}
}
