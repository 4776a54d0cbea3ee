/*
 * Encodes a Bitmap as PNG bytes. When recycling is asked for, it happens after compression, so the
 * caller must not use that bitmap again.
 */
package com.evnevo.AndroidApp.QQ;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
			bmp.recycle();
		return output.toByteArray();
	}
}
