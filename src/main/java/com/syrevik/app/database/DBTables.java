package com.syrevik.app.database;

/**
 * 
 * @ClassName: DBTables
 * @Description: 存放表
 */
public class DBTables {
	
	/** 发票表*/
	public static final String TBL_INVOICE = "invoice";
	
	/** cookie表 */
	public static final String TBL_COOKIE = "cookies";
	
	/** 购物车表*/
	public static final String TBL_SHOP = "shopcar";
	
	/**
	 * Holds table names only. The private constructor prevents instances.
	 */
	private DBTables() {
		super();
	}
	
	
}
