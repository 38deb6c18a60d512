package com.britenix.android.library.cache;

import android.content.Context;

import com.britenix.android.library.tools.DefaultTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File cache under the app's cache directory. A key is a relative path (kept as it is) or a URL
 * (turned into "url/" + its md5). Cache times are in seconds.
 */
public class Cache implements URLConvertor {

	/**
	 * Cache time of an entry that is never reused. It is tested before CacheAble's rule that a
	 * non-positive time means no limit.
	 */
	public static final long EXPIRED = Long.MIN_VALUE;

	private File root;

	public Cache(Context context) {
		root = new File(context.getCacheDir(), "cache");
	}

	public File getCacheFile(String urlOrRelativePath) {
		String path = urlOrRelativePath;
		if (path.indexOf("://") > 0) {
			path = getCacheRelativePath(path);
		}
		return new File(root, path);
	}

	@Override
	public String getCacheRelativePath(String url) {
		return "url/" + DefaultTools.md5(url);
	}

	/**
	 * Whether the entry of this key may be used for a request of this cache time (seconds).
	 */
	public boolean isValid(String urlOrRelativePath, long cacheTime) {
		if (cacheTime == EXPIRED) {
			return false;
		}
		File file = getCacheFile(urlOrRelativePath);
		if (!file.exists()) {
			return false;
		}
		return cacheTime <= 0
				|| System.currentTimeMillis() - file.lastModified() < cacheTime * 1000;
	}

	/**
	 * Stores the body under the key. A failed write only loses the entry.
	 */
	public void put(String urlOrRelativePath, byte[] data) {
		File file = getCacheFile(urlOrRelativePath);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
