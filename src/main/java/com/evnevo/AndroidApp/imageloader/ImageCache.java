/*
 * Keeps decoded bitmaps in memory with least-recently-used eviction, weighing each one in bytes.
 * getInstance hands back one cache per uniqueName from a static map, so callers with the same name
 * share entries and size.
 */
package com.evnevo.AndroidApp.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Memory cache of decoded bitmaps, one per cache name, shared by every loader given the same
 * parameters.
 */
public class ImageCache {
	/**
	 * Only the first params seen for a name set that cache's size, and a later request under the
	 * same name with another size gets the existing cache.
	 */
	private static final Map<String, ImageCache> caches = new HashMap<String, ImageCache>();

	private LruCache<String, Bitmap> mMemoryCache;

	private ImageCache(ImageCacheParams cacheParams) {
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes, the unit of memCacheSize: a 100×100 bitmap with 400 row bytes
				// weighs 40,000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * Synchronized, so two threads asking for a new name at once cannot each build a separate
	 * cache.
	 */
	public static synchronized ImageCache getInstance(ImageCacheParams cacheParams) {
		ImageCache cache = caches.get(cacheParams.uniqueName);
		if (cache == null) {
			cache = new ImageCache(cacheParams);
			caches.put(cacheParams.uniqueName, cache);
		}
		return cache;
	}

	public void addBitmapToCache(String data, Bitmap bitmap) {
		// An entry already held under the key is never replaced. Null keys or bitmaps are skipped,
		// since LruCache rejects null.
		if (data != null && bitmap != null && mMemoryCache.get(data) == null)
			mMemoryCache.put(data, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	public static class ImageCacheParams {
		public String uniqueName;
		// an eighth of the memory the app may use
		public int memCacheSize;

		public ImageCacheParams(Context context, String uniqueName) {
			this.uniqueName = uniqueName;
			int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// With a memory class of 64 megabytes, the cache gets 64 × 1,048,576 / 8 = 8,388,608
			// bytes.
			memCacheSize = 1024 * 1024 * memClass / 8;
		}
	}
}
