/*
 * Column names shared by the table-creation SQL and the managers that read and write those tables;
 * _ID comes from BaseColumns.
 */
package com.syrevik.app.database;

import android.provider.BaseColumns;

public class DBColumns implements BaseColumns {	

	/** 发票内容*/
	public static final String COL_INVOICE_CONTENT = "content";
	
	/** cookie名称*/
	public static final String COL_COOKIE_NAME = "name";
	
	/** cookie值*/
	public static final String COL_COOKIE_VALUE = "value";
	/** cookie域*/
	public static final String COL_COOKIE_DOMAIN = "domain";	
	/** cookie路径*/
	public static final String COL_COOKIE_PATH = "path";
	/** cookie失效日期*/
	public static final String COL_COOKIE_EXPIRES = "expires";	
	/** cookie安全设置*/
	public static final String COL_COOKIE_SECURE = "secure";
	
	/** 商品货号 */
	public static final String COL_PRODUCT_ID="product_id";
	/** 商品规格 */
	public static final String COL_PRODUCT_SPEC_ID="product_spec_id";
	/**数量*/
	public static final String COL_PRODUCT_QTY="qty";

	/**
	 * Holds constants only, so no instance can be created.
	 */
	private DBColumns() {}
}
