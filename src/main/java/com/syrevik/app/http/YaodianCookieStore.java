package com.syrevik.app.http;

import android.content.Context;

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
	 * 程序结束时在数据库里更新Cookies
	 */
	@Override
	public void run() {
		mgr.updateCookiesToDB(getCookies());
	}

	@Override
	public void addCookie(Cookie cookie) {
		store.addCookie(cookie);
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
