/*
 * Treats the load data as a URL and reads the whole HTTP body into memory. It then decodes the
 * body sampled down toward the worker's size.
 */
package com.evnevo.AndroidApp.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image at a URL and decodes it at the requested size.
 */
public class ImageFetcher extends ImageResizer {
	/**
	 * 40 seconds, applied both to connecting and to each read.
	 */
	private static final int HTTP_TIMEOUT = 40000;

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		HttpURLConnection conn = null;
		try {
			// Any object works as data, as long as its String.valueOf text is a URL.
			conn = (HttpURLConnection) new URL(String.valueOf(data)).openConnection();
			conn.setConnectTimeout(HTTP_TIMEOUT);
			conn.setReadTimeout(HTTP_TIMEOUT);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return decodeSampledBitmapFromByteArray(out.toByteArray());
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
