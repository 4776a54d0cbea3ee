/* Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.WXImageObject (the SDK is not served). */
package com.tencent.mm.sdk.openapi;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Unlike WeChat's class, there is no imagePath field or byte[] constructor.
 */
public class WXImageObject implements IMediaObject {
	public byte[] imageData;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
		imageData = os.toByteArray();
	}

	public void serialize(Bundle bundle) {
		bundle.putByteArray("_wximageobject_imageData", imageData);
	}

	public void unserialize(Bundle bundle) {
		imageData = bundle.getByteArray("_wximageobject_imageData");
	}
}
