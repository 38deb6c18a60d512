/*
 * Saves the HTTP cookie list to the cookies table and rebuilds it from there, through the shared
 * SQLiteHelper singleton. Saving first empties the table, so the table only ever holds the last
 * list saved. Expiry dates are written and parsed with the default SimpleDateFormat pattern, so
 * both ends must use the same default locale. Each public method is synchronized on the manager
 * instance.
 */
package com.syrevik.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

public class CookieManager{
	private static final String TAG = "CookieManager";
	private static final boolean DEBUG = false;
	
	//表名称
	private String table = DBTables.TBL_COOKIE;
	//上下文
	private Context context;
	
	public CookieManager(Context context) {
		this.context = context;
	}
	
	/**
	 * 	关闭数据库
	 */
	public synchronized void close() {
		// This closes the database object, not the helper; the next getWritableDatabase or
		// getReadableDatabase call on the helper opens it again.
		SQLiteHelper.getInstance(context).getWritableDatabase().close();
	}
	
	/**
	 * 更新Cookies到数据
	 * @param cookies 待保存的cookie
	 * @return 插入的流水号
	 */
	public synchronized long updateCookiesToDB(List<Cookie> cookies) {
		// Clearing first turns every save into a full replace; saving an empty list leaves the
		// table empty.
		this.clearAllCookies();
		// Stays 0 when the list is empty; otherwise it ends as the row id of the last insert, or
		// -1 if that insert failed.
		long rowId = 0;
		SQLiteDatabase db = SQLiteHelper.getInstance(context).getWritableDatabase();
		for( Cookie c : cookies) {
			ContentValues cv = new ContentValues();
			cv.put(DBColumns.COL_COOKIE_NAME, c.getName());
			cv.put(DBColumns.COL_COOKIE_VALUE, c.getValue());
			// A null domain or path is stored as "", and is read back as "", not null.
			cv.put(DBColumns.COL_COOKIE_DOMAIN, (c.getDomain()==null? "": c.getDomain()));
			cv.put(DBColumns.COL_COOKIE_PATH, (c.getPath()==null? "": c.getPath()));
			Date d = c.getExpiryDate();
			if(d!=null) {
				// A cookie without an expiry date leaves the column empty, and restore then skips
				// setting any date.
				SimpleDateFormat df = new SimpleDateFormat();
				String date = df.format(d);
				cv.put(DBColumns.COL_COOKIE_EXPIRES, date);
			}
			// The secure flag is stored as 1 or 0 and read back by restoreCookiesFromDB.
			cv.put(DBColumns.COL_COOKIE_SECURE, c.isSecure() ? 1 : 0);
			// The name and value columns are NOT NULL, so a cookie with a null value is not
			// inserted and insert returns -1.
			rowId = db.insert(table, null, cv);
		}
		close();
		return rowId;
	}
	
	/**
	 * 	从数据库恢复cookie数据
	 * @return cookies List<Cookie>
	 */
	public synchronized List<Cookie> restoreCookiesFromDB() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		
		SQLiteDatabase db = SQLiteHelper.getInstance(context).getReadableDatabase();

		//查询cookie表		
		Cursor c = db.query(table, null, null, null, null, null, null);
		if( c!=null) {
			if (c.moveToFirst()) {
				BasicClientCookie2 cookie;
				while (!c.isAfterLast()) {
					// Built with a null value and given the stored value on the next line.
					cookie = new BasicClientCookie2(
							c.getString(c.getColumnIndexOrThrow(DBColumns.COL_COOKIE_NAME)),
							null);
					cookie.setValue(c.getString(c.getColumnIndexOrThrow(DBColumns.COL_COOKIE_VALUE)));
					cookie.setDomain(c.getString(c.getColumnIndexOrThrow(DBColumns.COL_COOKIE_DOMAIN)));
					cookie.setPath(c.getString(c.getColumnIndexOrThrow(DBColumns.COL_COOKIE_PATH)));	
					// 1 becomes true and any other stored value false.
					cookie.setSecure(c.getInt(c.getColumnIndexOrThrow(DBColumns.COL_COOKIE_SECURE)) == 1);
					// The same default pattern used when saving; a string it cannot parse leaves
					// the cookie without an expiry, and the error is only printed.
					DateFormat df = new SimpleDateFormat();
					try {
						String expireDateStr = c.getString(c.getColumnIndexOrThrow(DBColumns.COL_COOKIE_EXPIRES));
						if( expireDateStr!=null ) {
							Date d = df.parse((expireDateStr));
							cookie.setExpiryDate(d);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					cookies.add(cookie);
					c.moveToNext();
				}
			}
			c.close();
		}
		close();
		return cookies;
	}
	
	/**
	 * 清除所有cookies
	 * @return 删除的条数
	 */
	public synchronized int clearAllCookies() {
		SQLiteDatabase db = SQLiteHelper.getInstance(context).getWritableDatabase();
		// Does not close the database, so updateCookiesToDB can go on inserting with the same
		// database object.
		return db.delete(table, null, null);
	}
   
}
