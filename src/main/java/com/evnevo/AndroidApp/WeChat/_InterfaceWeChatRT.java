/*
 * Exposes a WeChat IWXAPI, whether WeChat is installed, and a transaction string built from a
 * type.
 */
package com.evnevo.AndroidApp.WeChat;

import com.tencent.mm.sdk.openapi.IWXAPI;

public interface _InterfaceWeChatRT {
	public IWXAPI getWeChatAPI();
	public boolean isWeChatInstalled();
	public String buildTransaction(final String type);
}
