package com.britenix.android.library.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.britenix.android.library.cache.Cache;
import com.britenix.android.library.tools.DownloadUtil;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs load jobs on the thread pool: a job reads its URL from the cache, the URL is downloaded into
 * the cache when that gives nothing, and the result is handed back on the main looper.
 */
public class AsyncLoaderEngine {

	/** Connect timeout of a download, in milliseconds. */
	private static final int TIMEOUT = 30 * 1000;

	public interface LoadJob<T> {

		/** Runs on the pool; null when the cache holds nothing usable for the URL. */
		T loadFromCache(Cache cache, String url);

		/** Runs on the main looper with the loaded result, null if loading failed. */
		void onLoaded(String url, T result);
	}

	private ThreadPoolExecutor threadPool;
	private Cache cache;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncLoaderEngine(Context context, ThreadPoolExecutor threadPool, Cache cache) {
		this.threadPool = threadPool;
		this.cache = cache;
	}

	public <T> void load(final String url, final LoadJob<T> job) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				T result = job.loadFromCache(cache, url);
				// A missing or unreadable cache file is fetched again.
				if (result == null
						&& DownloadUtil.downloadFile(url, cache.getCacheFile(url), TIMEOUT)) {
					result = job.loadFromCache(cache, url);
				}
				final T loaded = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						job.onLoaded(url, loaded);
					}
				});
			}
		});
	}

}
