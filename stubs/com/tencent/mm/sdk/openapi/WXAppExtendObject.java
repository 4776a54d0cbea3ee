/* Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.WXAppExtendObject (the SDK is not served). */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Unlike WeChat's class, there is no filePath field.
 */
public class WXAppExtendObject implements IMediaObject {
	public String extInfo;
	public byte[] fileData;

	public void serialize(Bundle bundle) {
		bundle.putString("_wxappextendobject_extInfo", extInfo);
		bundle.putByteArray("_wxappextendobject_fileData", fileData);
	}

	public void unserialize(Bundle bundle) {
		extInfo = bundle.getString("_wxappextendobject_extInfo");
		fileData = bundle.getByteArray("_wxappextendobject_fileData");
	}
}
