/*
 * Lazily created singleton that must be initialized with a context before getImageLoader returns
 * anything but null. Initializing builds a Volley queue on the application context and an
 * ImageLoader backed by a bitmap LruCache, and later initialize calls are ignored.
 */
package com.xyz.masalabox.utils.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Owns the Volley queue for images and an ImageLoader whose bitmaps stay in an in-memory cache
 * of an eighth of the heap.
 */
public class LoaderController {

	private static LoaderController _instance;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private LoaderController() {
	}

	public static LoaderController getInstance() {
		if (_instance == null) {
			_instance = new LoaderController();
		}
		return _instance;
	}

	public void initalize(Context context) {
		if (requestQueue != null) {
			return;
		}
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// The limit is in bytes, capped at Integer.MAX_VALUE because LruCache takes an int, and
		// sizeOf counts bytes (row bytes times height) so both use one unit; a 256 MB heap gives
		// 32 MB.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
