package com.syrevik.app.yaodian;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syrevik.app.pojo.Weblogid;

/**
 * Reads and writes the values the application keeps in its SharedPreferences. The setters return
 * whether the commit succeeded.
 */
public class Preferences {

	private static final String KEY_SOURCEID = "sourceid";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_USERPWD = "userpwd";
	private static final String KEY_SHOPCARNUM = "shopcarnum";
	private static final String KEY_WEBLOGID = "weblogid";

	/**
	 * A first start stores the logged-out state; values already stored stay.
	 */
	public static void setupPreferences(SharedPreferences prefs) {
		Editor editor = prefs.edit();
		if (!prefs.contains(KEY_USERNAME)) {
			editor.putString(KEY_USERNAME, "");
		}
		if (!prefs.contains(KEY_USERPWD)) {
			editor.putString(KEY_USERPWD, "");
		}
		editor.commit();
	}

	public static String getSourceId(SharedPreferences prefs) {
		return prefs.getString(KEY_SOURCEID, null);
	}

	public static boolean setSourceId(SharedPreferences prefs, String sourceId) {
		return prefs.edit().putString(KEY_SOURCEID, sourceId).commit();
	}

	/**
	 * True while a user name and password are stored; logging out stores empty ones.
	 */
	public static boolean isLogin(SharedPreferences prefs) {
		return getUserName(prefs).length() > 0 && getUserPwd(prefs).length() > 0;
	}

	public static String getUserName(SharedPreferences prefs) {
		return prefs.getString(KEY_USERNAME, "");
	}

	public static boolean setUserName(SharedPreferences prefs, String name) {
		return prefs.edit().putString(KEY_USERNAME, name).commit();
	}

	public static String getUserPwd(SharedPreferences prefs) {
		return prefs.getString(KEY_USERPWD, "");
	}

	public static boolean setUserPwd(SharedPreferences prefs, String pwd) {
		return prefs.edit().putString(KEY_USERPWD, pwd).commit();
	}

	/**
	 * Stores the id of the page a product came from under the product's sku (product id followed
	 * by spec id): the value comes before its key.
	 */
	public static boolean setProductFromId(SharedPreferences prefs, String fromId, String sku) {
		return prefs.edit().putString(sku, fromId).commit();
	}

	public static String getProductFromId(SharedPreferences prefs, String sku) {
		return prefs.getString(sku, null);
	}

	/**
	 * Forgets every stored product-from id.
	 */
	public static boolean clearPoductFromIdData(SharedPreferences prefs) {
		return prefs.edit().clear().commit();
	}

	public static boolean setShopcarNum(SharedPreferences prefs, int num) {
		return prefs.edit().putInt(KEY_SHOPCARNUM, num).commit();
	}

	public static int getShopcarNum(SharedPreferences prefs) {
		return prefs.getInt(KEY_SHOPCARNUM, 0);
	}

	public static boolean setWeblogid(SharedPreferences prefs, Weblogid weblogid) {
		return prefs.edit().putString(KEY_WEBLOGID, weblogid.getWeblogid()).commit();
	}

	public static String getWeblogId(SharedPreferences prefs) {
		return prefs.getString(KEY_WEBLOGID, null);
	}
}
