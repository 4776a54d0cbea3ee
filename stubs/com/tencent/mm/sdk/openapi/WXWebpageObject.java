/* Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.WXWebpageObject (the SDK is not served). */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject implements IMediaObject {
	public String webpageUrl;

	public void serialize(Bundle bundle) {
		bundle.putString("_wxwebpageobject_webpageUrl", webpageUrl);
	}

	public void unserialize(Bundle bundle) {
		webpageUrl = bundle.getString("_wxwebpageobject_webpageUrl");
	}
}
