/* Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.WXMediaMessage.IMediaObject (the SDK is not served). */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public interface IMediaObject {
	void serialize(Bundle bundle);

	void unserialize(Bundle bundle);
}
