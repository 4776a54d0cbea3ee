/* Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.WXMediaMessage (the SDK is not served). */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Unlike WeChat's WXMediaMessage, there are no sdkVer, mediaTagName, messageExt or messageAction
 * fields, and no setThumbImage.
 */
public final class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	void toBundle(Bundle bundle) {
		bundle.putString("_wxobject_title", title);
		bundle.putString("_wxobject_description", description);
		bundle.putByteArray("_wxobject_thumbdata", thumbData);
		if (mediaObject != null) {
			bundle.putString("_wxobject_identifier_", mediaObject.getClass().getName());
			mediaObject.serialize(bundle);
		}
	}

	static WXMediaMessage fromBundle(Bundle bundle) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = bundle.getString("_wxobject_title");
		msg.description = bundle.getString("_wxobject_description");
		msg.thumbData = bundle.getByteArray("_wxobject_thumbdata");
		String type = bundle.getString("_wxobject_identifier_");
		if (type != null) {
			try {
				msg.mediaObject = (IMediaObject) Class.forName(type).newInstance();
				msg.mediaObject.unserialize(bundle);
			} catch (Exception e) {
				msg.mediaObject = null;
			}
		}
		return msg;
	}
}
