/*
 * Holds the app-wide HTTP client, image loader, cookie store and preferences, and builds them all
 * once in onCreate. One thread pool and one cache are shared by the API client and the bitmap
 * loader. The login and weblog-id checks combine a flag or value stored in preferences with the
 * presence of non-empty cookies in the cookie store. The remaining accessors are thin wrappers
 * over Preferences, using either the main preferences file or the separate product-id file.
 */
package com.syrevik.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syrevik.app.http.Yaodian100APIClient;
import com.syrevik.app.http.YaodianCookieStore;
import com.syrevik.app.http.parser.XMLParser;
import com.syrevik.app.pojo.Weblogid;
import com.syrevik.app.yaodian.AppConstant;
import com.syrevik.app.yaodian.BitmapResizeUtil;
import com.syrevik.app.yaodian.Preferences;
import com.britenix.android.library.cache.Cache;
import com.britenix.android.library.loader.AsyncLoaderEngine;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.Cookie;

/**
 * 应用Global类
 */
public class YaodianApplication extends Application {

	private static final String TAG = YaodianApplication.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * hasWeblogId requires these two cookies; isLogin also requires every entry in userCookieKeys.
	 */
	private static final String[] appCookieKeys = new String[] { "WEBLOGID",
			"JSESSIONID" };
	private static final String[] userCookieKeys = new String[] { "_1.100.N",
			"_1.100.LD", "_1.100.SN", "_1.100.D", "_1.100.L", "_1.100.CI" };

	private Yaodian100APIClient mHttpAPI;
	private BitmapAsyncLoader mImgLoader;
	private ThreadPoolExecutor mThreadPoolExecutor;
	private Cache mCacher;
	private YaodianCookieStore mCookieStore;
	private SharedPreferences mPrefs;

	/**
	 * Separate preferences file used only for the per-SKU from-id entries and their clearing.
	 */
	private SharedPreferences fromIdPrefs;

	@Override
	public void onCreate() {
		super.onCreate();
		loadResource();
	}

	public Yaodian100APIClient getHttpAPI() {
		return mHttpAPI;
	}

	public BitmapAsyncLoader getImgLoader() {
		return mImgLoader;
	}

	private void loadResource() {
		mPrefs = getSharedPreferences("syrevik", MODE_PRIVATE);
		fromIdPrefs = getSharedPreferences("product_id", MODE_PRIVATE);
		// Both preference files must be opened first, because these two setup calls read and write
		// mPrefs.
		setupPreferenceResource();
		setupSourceId();
		mCookieStore = new YaodianCookieStore(getApplicationContext());
		mCacher = new Cache(getApplicationContext());
		// Core 1, maximum 10 threads, 10-second idle timeout. With a bounded queue of 100, extra
		// threads start only after the queue is full. Once 10 threads are busy and 100 tasks are
		// queued, the default policy rejects new tasks with RejectedExecutionException.
		mThreadPoolExecutor = new ThreadPoolExecutor(1, 10, 10,
				TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));
		mHttpAPI = new Yaodian100APIClient(getApplicationContext(),
				new XMLParser(), mThreadPoolExecutor, mCacher, mCookieStore);
		// The image loader gets the same pool and cache as the API client, so image loads and API
		// calls compete for the same threads and queue slots.
		mImgLoader = new YaodianBitmapAsyncLoader(new AsyncLoaderEngine(
				getApplicationContext(), mThreadPoolExecutor, mCacher));
	}

	/** 设置渠道ID-SourceId */
	private void setupSourceId() {
		// On first launch the built-in SOURCE_ID is saved; after that, the stored value overwrites
		// the static constant, so the first value persists across later runs.
		String storedSourceId = Preferences.getSourceId(mPrefs);
		if (storedSourceId == null || "".equals(storedSourceId)) {
			Preferences.setSourceId(mPrefs, AppConstant.SOURCE_ID);
		} else {
			AppConstant.SOURCE_ID = storedSourceId;
		}
	}

	private void setupPreferenceResource() {
		Preferences.setupPreferences(mPrefs);
	}

	/**
	 * Requires the stored login flag plus all eight named cookies, each non-empty. The check
	 * returns false at the first missing one. Cookies are mapped by name, so with duplicate names
	 * the last value wins.
	 */
	public boolean isLogin() {
		boolean hasUserInfo = Preferences.isLogin(mPrefs);
		if (hasUserInfo) {
			List<Cookie> cookies = mCookieStore.getCookies();
			boolean hasCookie = true;
			HashMap<String, String> map = new HashMap<String, String>();
			for (Cookie c : cookies) {
				map.put(c.getName(), c.getValue());
			}
			for (String k : appCookieKeys) {
				hasCookie &= map.containsKey(k) && !map.get(k).equals("");
				if (!hasCookie) {
					return false;
				}
			}
			for (String k : userCookieKeys) {
				hasCookie &= map.containsKey(k) && !map.get(k).equals("");
				if (!hasCookie) {
					return false;
				}
			}
			return hasCookie && hasUserInfo;
		}
		return false;
	}
	
	/**
	 * Same cookie test as isLogin, but it checks only the two app cookies and depends on a
	 * non-empty stored weblog id instead of the login flag.
	 */
	public boolean hasWeblogId() {
		boolean hasWeblogid = getWeblogId() != null
				&& !getWeblogId().equals("");
		if (hasWeblogid) {
			List<Cookie> cookies = mCookieStore.getCookies();
			boolean hasCookie = true;
			HashMap<String, String> map = new HashMap<String, String>();
			for (Cookie c : cookies) {
				map.put(c.getName(), c.getValue());
			}
			for (String k : appCookieKeys) {
				hasCookie &= map.containsKey(k) && !map.get(k).equals("");
				if (!hasCookie) {
					return false;
				}
			}
			return hasCookie && hasWeblogid;
		}
		return false;
	}

	public String getUserName() {
		return Preferences.getUserName(mPrefs);
	}

	public boolean setUserPwd(String pwd) {
		return Preferences.setUserPwd(mPrefs, pwd);
	}

	public String getUserPwd() {
		return Preferences.getUserPwd(mPrefs);
	}

	public boolean setProductFromId(String skuString, String fromId) {
		return Preferences.setProductFromId(fromIdPrefs, fromId, skuString);
	}

	public String getProductFromId(String skuString) {
		return Preferences.getProductFromId(fromIdPrefs, skuString);
	}

	public boolean clearPoductFromIdData() {
		return Preferences.clearPoductFromIdData(fromIdPrefs);
	}

	public boolean setShopCarNum(int num) {
		return Preferences.setShopcarNum(mPrefs, num);
	}

	public int getShopCarNum() {
		return Preferences.getShopcarNum(mPrefs);
	}

	public boolean setUserName(String name) {
		return Preferences.setUserName(mPrefs, name);
	}

	public boolean setWeblogId(Weblogid weblogid) {
		return Preferences.setWeblogid(mPrefs, weblogid);
	}

	public String getWeblogId() {
		return Preferences.getWeblogId(mPrefs);
	}

	private class YaodianBitmapAsyncLoader extends BitmapAsyncLoader {

		public YaodianBitmapAsyncLoader(AsyncLoaderEngine engine) {
			super(engine);
		}

		@Override
		protected Bitmap loadFromCache(Cache cache, String url) {
			Bitmap bm = null;
			File file = cache.getCacheFile(url);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				if (options.mCancel || options.outWidth == -1
						|| options.outHeight == -1) {
					return null;
				}
				// BitmapResizeUtil.computeSampleSize receives 800 and 1,048,576 (1 × 1024 × 1024).
				// The second decode then allocates pixels at ARGB_8888, four bytes each.
				options.inSampleSize = BitmapResizeUtil.computeSampleSize(
						options, 800, 1 * 1024 * 1024);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			}
			return bm;
		}
	}

}
