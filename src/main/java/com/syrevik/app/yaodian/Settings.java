package com.syrevik.app.yaodian;

public class Settings {
	
	/**
	 * Value(s) of DEBUG can be TRUE or FALSE
	 */
	public static final boolean DEBUG = false;

}
