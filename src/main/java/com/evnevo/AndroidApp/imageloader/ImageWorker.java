/*
 * loadImage checks the memory cache, else shows the placeholder and queues processBitmap on a
 * shared two-thread pool. It caches the result and posts it to the main thread. A static weak map
 * ties each ImageView to a token for its latest request, and a result is set only while its token
 * is still current, so a reused view does not get an older image. addImageCache must come before
 * loading for results to be cached.
 */
package com.evnevo.AndroidApp.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a bitmap for an ImageView on a background thread and sets it on the UI thread, through a
 * memory cache. Subclasses say how the bitmap is made from the data (processBitmap).
 */
public abstract class ImageWorker {
	/**
	 * Shared by every worker of every subclass, so at most two images are processed at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	// the load each ImageView waits for; a newer load or cancelWork replaces it
	private static final Map<ImageView, Object> pendingWork = new WeakHashMap<ImageView, Object>();

	/**
	 * Stays null until addImageCache, and without it loads neither read nor fill a cache.
	 */
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private boolean mFadeInBitmap = true;
	/**
	 * When true, queued tasks skip processing and finished results are dropped.
	 */
	private boolean mExitTasksEarly = false;
	/**
	 * Tied to the main looper, so results reach the view on the UI thread whichever thread called
	 * loadImage.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	protected Resources mResources;

	protected ImageWorker(Context context) {
		mResources = context.getResources();
	}

	public void loadImage(final Object data, final ImageView imageView) {
		// Null data leaves the view and any earlier pending load untouched.
		if (data == null)
			return;
		Bitmap bitmap = (mImageCache == null) ? null : mImageCache.getBitmapFromMemCache(String.valueOf(data));
		if (bitmap != null) {
			// Removes any older pending load for this view, so its later result cannot replace the
			// cached image.
			cancelWork(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Each call gets a fresh object, and tokens are compared by reference, so every request
		// has its own identity.
		final Object work = new Object();
		synchronized (pendingWork) {
			pendingWork.put(imageView, work);
		}
		// Without a placeholder, the view is cleared so a reused view does not keep showing its
		// previous image while loading.
		if (mLoadingBitmap != null)
			imageView.setImageBitmap(mLoadingBitmap);
		else
			imageView.setImageDrawable(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// Checked again on the pool thread, so a view given a newer request while this one
				// waited in the queue skips the download.
				if (!mExitTasksEarly && isPending(imageView, work)) {
					bitmap = processBitmap(data);
					if (bitmap != null && mImageCache != null)
						mImageCache.addBitmapToCache(String.valueOf(data), bitmap);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Last check on the main thread: only the request still registered for the
						// view sets its image.
						if (result == null || mExitTasksEarly || !isPending(imageView, work))
							return;
						synchronized (pendingWork) {
							// Drops the finished entry so the map holds only work still in flight.
							pendingWork.remove(imageView);
						}
						imageView.setImageBitmap(result);
						if (mFadeInBitmap) {
							// Resets alpha to 0 and animates it to 1 over 200 ms, so the image
							// ends fully opaque.
							imageView.setAlpha(0f);
							imageView.animate().alpha(1f).setDuration(200);
						}
					}
				});
			}
		});
	}

	private static boolean isPending(ImageView imageView, Object work) {
		synchronized (pendingWork) {
			return pendingWork.get(imageView) == work;
		}
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		// Workers given params with the same uniqueName share one cache.
		mImageCache = ImageCache.getInstance(cacheParams);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	/**
	 * After removal, any in-flight result for the view fails its token check and is discarded;
	 * unknown views are ignored.
	 */
	public static void cancelWork(ImageView imageView) {
		synchronized (pendingWork) {
			pendingWork.remove(imageView);
		}
	}

	public void flushCache() {
		// the cache is held in memory only: nothing to write out
	}

	/**
	 * Empties the shared cache, which affects every worker using the same cache name.
	 */
	public void closeCache() {
		if (mImageCache != null)
			mImageCache.clearCache();
	}

	/**
	 * Runs on a pool thread; returning null reports failure and leaves the placeholder in place.
	 */
	protected abstract Bitmap processBitmap(Object data);
}
