/*
 * Single open helper for the app's main database, shared through getInstance. It creates the
 * invoice, cookies and shopcar tables. A version change drops and recreates all three tables, so
 * stored invoices, cookies and cart rows are lost. close also clears the shared instance, so the
 * next getInstance builds a fresh helper.
 */
package com.syrevik.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Single helper for Syrevik.db, which holds the invoice, cookies and shopcar tables.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * volatile makes a helper built by one thread visible to the others before they read the field
	 * without a lock.
	 */
	private static volatile SQLiteHelper mHelper = null;

	private static final String DATABASE_NAME = "Syrevik.db";
	private static final int DATABASE_VERSION = 11;

	private SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	public static SQLiteHelper getInstance(Context ctx)
	{
		// The first check skips the lock once the helper exists; the second, inside the lock,
		// stops two threads that both saw null from each building one.
		if (mHelper == null)
		{
			// 同步块
			synchronized (SQLiteHelper.class)
			{
				if (mHelper == null)
				{
					// Only the context given on this first call is kept; later callers' contexts
					// are ignored until close resets the instance.
					mHelper = new SQLiteHelper(ctx, DATABASE_NAME, null, DATABASE_VERSION);
				}
			}
		}
		return mHelper;
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建立发票表
		db.execSQL("create table if not exists " + DBTables.TBL_INVOICE + " ("
				+ DBColumns._ID + " INTEGER NOT NULL PRIMARY KEY,"
				+ DBColumns.COL_INVOICE_CONTENT + " TEXT NOT NULL" + ");");
		// 建立COOKIE表
		db.execSQL("create table if not exists " + DBTables.TBL_COOKIE + " ("
				+ DBColumns._ID + " INTEGER NOT NULL PRIMARY KEY,"
				+ DBColumns.COL_COOKIE_NAME + " TEXT NOT NULL,"
				+ DBColumns.COL_COOKIE_VALUE + " TEXT NOT NULL,"
				+ DBColumns.COL_COOKIE_DOMAIN + " TEXT,"
				+ DBColumns.COL_COOKIE_PATH + " TEXT,"
				+ DBColumns.COL_COOKIE_EXPIRES + " TEXT,"
				+ DBColumns.COL_COOKIE_SECURE + " INTEGER" + ");");
		// 建立购物车表
		db.execSQL("create table if not exists " + DBTables.TBL_SHOP + " ("
				+ DBColumns._ID + " INTEGER NOT NULL PRIMARY KEY,"
				+ DBColumns.COL_PRODUCT_ID + " TEXT NOT NULL,"
				+ DBColumns.COL_PRODUCT_SPEC_ID + " TEXT NOT NULL , "
				+ DBColumns.COL_PRODUCT_QTY + " INTEGER" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION runs this path, which drops every table, so all stored data is
		// lost.
		db.execSQL("drop table if exists " + DBTables.TBL_INVOICE);
		db.execSQL("drop table if exists " + DBTables.TBL_COOKIE);
		db.execSQL("drop table if exists " + DBTables.TBL_SHOP);
		onCreate(db);
	}
	
	@Override
	public synchronized void close() {
		super.close();	
		// Set to null after the database is closed, so the next getInstance creates and opens a
		// new helper.
		mHelper = null;
	}

}
