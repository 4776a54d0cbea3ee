/*
 * Decodes image files and streams into Bitmaps and BitmapDrawables, shrinking file images by a
 * power-of-two sample size toward the target size. The one-argument overloads use the instance's
 * defaults of 70 by 9999, and getInstance hands out one shared instance. On OutOfMemoryError the
 * resource taker is told first; file decoding then retries at half the target, while stream
 * decoding rethrows.
 */
package com.evnevo.AndroidApp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageUtil {
	public static final int MODE_GLOBAL = 0;
	private static ImageUtil _globalIU = null;
	
	public static final int MODE_PRIVATE = 1;
	
	private int intMode = MODE_PRIVATE;
	private int intTargetWidth = 70;
	private int intTargetHeight = 9999;
	protected boolean bnDebug = false;
	
	_AbstractResourceTaker rat;
	
	public ImageUtil(_AbstractResourceTaker resourceTaker, int intMode) {
		this.rat = resourceTaker;
		this.intMode = intMode;
		
	}
	
	public static ImageUtil getInstance(_AbstractResourceTaker resourceTaker) {
		// Only the first call's resourceTaker is kept; later arguments are ignored once the
		// instance exists.
		if (_globalIU==null) _globalIU = new ImageUtil(resourceTaker, MODE_GLOBAL);
		
		return _globalIU;
	}
	
	public void setTargetWidth(int intWidth) {
		intTargetWidth = intWidth;
	}
	
	public int getTargetWidth() {
		return intTargetWidth;
	}
	
	public void setTargetHeight(int intHeight) {
		intTargetHeight = intHeight;
	}
	
	public int getTargetHeight() {
		return intTargetHeight;
	}
	
	/**
	 * Decodes at full size (sample 1) and closes the stream; an OutOfMemoryError is passed to the
	 * resource taker and then rethrown.
	 */
	public Drawable openDrawableIS(InputStream is) {
		Drawable dw = null;
		try {
			dw = new BitmapDrawable(openBitmapIS(is, 1));
		} catch (OutOfMemoryError o) {
			if (bnDebug) Log.d(getClass().getName(),"openDrawableIS: OutOfMemory on Target: Scale 1");
			rat.handleOutOfMemoryError(o);
			throw o;
		}
		return dw;
	}
	
	public Drawable openDrawable(File f) throws FileNotFoundException {
		return openDrawable(f, intTargetWidth, intTargetHeight);
	}
	
	public Drawable openDrawable(File f, int intTargetWidth, int intTargetHeight) throws FileNotFoundException {
		Drawable dw = null;
		try {
			dw = new BitmapDrawable(openBitmap(f, intTargetWidth, intTargetHeight));
		} catch (OutOfMemoryError o) {
			if (bnDebug) Log.d(getClass().getName(),"openDrawable: OutOfMemory on Target: " + intTargetWidth + "x" + intTargetHeight + ", retry half...");
			rat.handleOutOfMemoryError(o);
			// The retry halves both targets, 70 by 9999 becoming 35 by 4999; a second
			// OutOfMemoryError propagates to the caller.
			dw = new BitmapDrawable(openBitmap(f, intTargetWidth / 2, intTargetHeight / 2));
		}
		return dw;
	}

	
	public Bitmap openBitmapIS(InputStream is) {
		return openBitmapIS(is, 1);
	}
	public Bitmap openBitmapIS(InputStream is, int scale) {
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		Bitmap bm = null;
		decodeOptions.inSampleSize = scale;
		
        decodeOptions.inPurgeable = true;
        
		try {
			bm = BitmapFactory.decodeStream(is, null, decodeOptions);
		} finally {
			// The stream is always closed here, so callers must not read from it afterwards.
			try { is.close(); } catch (Exception e) {}
			is = null;
		}
        return bm;
	}
	
	public Bitmap openBitmap(File f) throws FileNotFoundException {
		return openBitmap(f, intTargetWidth, intTargetHeight);
	}
	
	public Bitmap openBitmap(File f, int intTargetWidth, int intTargetHeight) throws FileNotFoundException {
		//Decode image size only
		BitmapFactory.Options o = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and allocates no pixels; if it fails, the
        // dimensions stay too small for the loop and scale remains 1.
        o.inJustDecodeBounds = true;
        InputStream bis = null;
        try {
        	bis = new FileInputStream(f);
        	Bitmap _tmp = BitmapFactory.decodeStream(bis,null,o);
        	if (_tmp!=null) _tmp.recycle();
        } catch (Exception e) {
			if (bnDebug) Log.d(getClass().getName(),"openBitmap : error", e);
        } finally {
        	if (bis!=null) try { bis.close(); } catch (Exception e) {}
        }
        
        //decode image with target size
        //Find the correct scale value. It should be the power of 2.
        final int REQUIRED_WIDTH=intTargetWidth;
        final int REQUIRED_HEIGHT=intTargetWidth;
        int width_tmp=o.outWidth, height_tmp=o.outHeight;
        int scale=1;
        // Trace with a target width of 70 for a 400x300 image: 200x150 passes (scale 2), 100x75
        // passes (scale 4), and 50 is below 70, so decoding uses sample size 4 and gives about
        // 100x75.
        while (true) {
            if ((width_tmp/2<REQUIRED_WIDTH)
               || (height_tmp/2<REQUIRED_HEIGHT)) {
               break;
            }
            width_tmp/=2;
            height_tmp/=2;
            scale*=2;
        }

        //decode with inSampleSize
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        Bitmap bm = null;
        decodeOptions.inSampleSize = scale;
        
        decodeOptions.inPurgeable = true;
        
        // Unlike the bounds pass, a missing file here throws FileNotFoundException to the caller.
        InputStream is = new FileInputStream(f);
		try {
			bm = BitmapFactory.decodeStream(is, null, decodeOptions);
		} finally {
			try { is.close(); } catch (Exception e) {}
			is = null;
		}

        return bm;		
	}
	
	
}
