/*
 * Holds fixed version and identity strings. SOURCE_ID starts as SUID but is not final, so it can
 * be reassigned.
 */
package com.syrevik.app.yaodian;

public class AppConstant {
	public static final String API_VERSION="1.0";
	public static final String APP_VERSION="2.0.3";
	public static final String PRODUCT_CODE="syrevik";
	public static final String SUID="Yd100AndroidmarketA6";
	public static String SOURCE_ID = SUID;
	
}
