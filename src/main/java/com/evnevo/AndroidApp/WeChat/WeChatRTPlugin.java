/*
 * Creates a WeChat API handle and registers the app id on it at construction. It then exposes that
 * handle along with an installed-app check and a transaction-id builder.
 */
package com.evnevo.AndroidApp.WeChat;

import android.content.Context;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp._InterfaceRTPlugin;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatRTPlugin implements _InterfaceRTPlugin,_InterfaceWeChatRT {

	IWXAPI api;

	public WeChatRTPlugin(_AbstractResourceTaker rt, Context ctx, String strAppId) {
		api = WXAPIFactory.createWXAPI(ctx, null, false);
		api.registerApp(strAppId);
	}

	@Override
	public IWXAPI getWeChatAPI() { return api; }
	
	@Override
	public boolean isWeChatInstalled(){ return api.isWXAppInstalled(); }
	
	@Override
	public String buildTransaction(final String type) {
		// Appends the current milliseconds to the type: "img" at 12345 ms gives "img12345", and a
		// null type gives just "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
