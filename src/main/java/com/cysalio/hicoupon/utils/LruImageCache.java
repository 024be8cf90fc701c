/*
 * Process-wide bitmap memory cache for Volley's ImageLoader, created lazily by the synchronized
 * instance method. LruCache drops the least recently used bitmaps once their byte total passes the
 * limit.
 */
package com.cysalio.hicoupon.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片内存缓存，最多占用八分之一的可用内存。
 */
public class LruImageCache implements ImageLoader.ImageCache {

	private static LruImageCache sInstance;
	private final LruCache<String, Bitmap> mCache;

	private LruImageCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Size is counted in bytes to match the byte limit. For example, a 100x100
				// ARGB_8888 bitmap has 400-byte rows and counts 40,000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized LruImageCache instance() {
		if (sInstance == null) {
			sInstance = new LruImageCache();
		}
		return sInstance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}

	public void clearAll() {
		mCache.evictAll();
	}
}
