package com.syrevik.app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syrevik.app.database.CookieManager;

import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

public class YaodianCookieStore implements CookieStore,Runnable {
	private final static String TAG = YaodianCookieStore.class.getSimpleName();
	private static final boolean DEBUG = false;
	private CookieStore store;
	
	private CookieManager mgr= null;
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public YaodianCookieStore(Context context){
		mgr = new CookieManager(context);
		store = new BasicCookieStore();
		List<Cookie> stored = mgr.restoreCookiesFromDB();
		for(Cookie c : stored){
			store.addCookie(c);
		}
		Runtime.getRuntime().addShutdownHook(new Thread(this));
		
	}
	
	/**
	 * 在数据库里更新Cookies, on the main thread once after the cookies of a reply are added, and in
	 * the shutdown hook at the JVM's end (the platform stops an app's process without running
	 * that hook).
	 */
	@Override
	public void run() {
		mgr.updateCookiesToDB(getCookies());
	}

	@Override
	public void addCookie(Cookie cookie) {
		store.addCookie(cookie);
		// Saved on the main thread, where the app's other database managers work, so a save
		// never closes the shared database under them. The cookies of one reply are saved once.
		handler.removeCallbacks(this);
		handler.post(this);
	}

	@Override
	public void clear() {
		store.clear();		
	}

	@Override
	public boolean clearExpired(Date date) {		
		return store.clearExpired(date);
	}

	@Override
	public List<Cookie> getCookies() {
		return store.getCookies();
	}
	
	
	

}
