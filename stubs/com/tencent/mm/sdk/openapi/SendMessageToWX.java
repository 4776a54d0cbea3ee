/* Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.SendMessageToWX (the SDK is not served). */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {
	public static final int TYPE = 2;

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/**
		 * WeChat's WXSceneSession and WXSceneTimeline scene constants are not defined in this
		 * stub.
		 */
		public int scene;

		public int getType() {
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			if (message != null) message.toBundle(bundle);
			bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			message = WXMediaMessage.fromBundle(bundle);
			scene = bundle.getInt("_wxapi_sendmessagetowx_req_scene");
		}
	}

	public static class Resp extends BaseResp {
		public int getType() {
			return TYPE;
		}
	}
}
