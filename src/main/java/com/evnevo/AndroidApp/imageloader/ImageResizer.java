/*
 * Decodes image bytes in two passes: bounds only, then a decode shrunk by a power-of-two factor
 * that keeps both sides at or above the requested size.
 */
package com.evnevo.AndroidApp.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images sampled down toward the requested size.
 */
public abstract class ImageResizer extends ImageWorker {
	protected int mImageWidth;
	protected int mImageHeight;

	public ImageResizer(Context context, int imageSize) {
		super(context);
		setImageSize(imageSize);
	}

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	/**
	 * Square target: both width and height become size.
	 */
	public void setImageSize(int size) {
		setImageSize(size, size);
	}

	protected Bitmap decodeSampledBitmapFromByteArray(byte[] data) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
		// filled in.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// For a 1000×800 image and a 200×200 target, the factor goes 1 to 2 (500×400) and then 4
		// (250×200). 8 would give 125 wide, below 200, so the decode is about 250×200.
		while (options.outWidth / (options.inSampleSize * 2) >= mImageWidth
				&& options.outHeight / (options.inSampleSize * 2) >= mImageHeight)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
