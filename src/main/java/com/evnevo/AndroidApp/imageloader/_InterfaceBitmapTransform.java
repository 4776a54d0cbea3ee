/*
 * Declares a bitmap transform contract: a key, a cache-permission flag and the transform step.
 */
package com.evnevo.AndroidApp.imageloader;

import android.graphics.Bitmap;

public interface _InterfaceBitmapTransform {
	
	public boolean isAllowCacheBitmap();
	
	public String getTransformKey();
	public Bitmap transform(Bitmap source);
}
