package com.britenix.android.library.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.britenix.android.library.cache.Cache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by URL for ImageViews; called on the main thread.
 */
public class BitmapAsyncLoader {

	private AsyncLoaderEngine engine;
	/** Loaded bitmaps, kept while memory allows. */
	private Map<String, SoftReference<Bitmap>> memory = new HashMap<String, SoftReference<Bitmap>>();
	/** The URL each waiting view was last asked to show. */
	private Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	private AsyncLoaderEngine.LoadJob<Bitmap> job = new AsyncLoaderEngine.LoadJob<Bitmap>() {
		@Override
		public Bitmap loadFromCache(Cache cache, String url) {
			return BitmapAsyncLoader.this.loadFromCache(cache, url);
		}

		@Override
		public void onLoaded(String url, Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			memory.put(url, new SoftReference<Bitmap>(bitmap));
			Iterator<Map.Entry<ImageView, String>> it = wanted.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<ImageView, String> entry = it.next();
				if (url.equals(entry.getValue())) {
					entry.getKey().setImageBitmap(bitmap);
					it.remove();
				}
			}
		}
	};

	public BitmapAsyncLoader(AsyncLoaderEngine engine) {
		this.engine = engine;
	}

	/**
	 * Gives the bitmap at once if it is held in memory. Otherwise returns null, loads it in the
	 * background and sets it on the view later, if the view still wants this URL then.
	 */
	public Bitmap load(String url, ImageView view) {
		SoftReference<Bitmap> held = memory.get(url);
		Bitmap bitmap = held == null ? null : held.get();
		if (bitmap != null && !bitmap.isRecycled()) {
			wanted.remove(view);
			return bitmap;
		}
		wanted.put(view, url);
		engine.load(url, job);
		return null;
	}

	/**
	 * Decodes the cached file of the URL; null when it is missing or cannot be decoded.
	 */
	protected Bitmap loadFromCache(Cache cache, String url) {
		File file = cache.getCacheFile(url);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

}
