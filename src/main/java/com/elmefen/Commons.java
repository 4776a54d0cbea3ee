/*
 * Default English strings for UI text, and a helper that turns base64 text into a Bitmap.
 */
package com.elmefen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Commons {

	public static class Language {
		public String SKIP = "Skip";
		public String NOW_LOADING = "Now Loading...";
	}

	public static Bitmap getImageBitmap(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// Returns null when the decoded bytes are not an image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
