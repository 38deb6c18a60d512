/*
 * Holds shared constants: an image cache size of 10485760 (1024 * 1024 * 10), string keys for
 * device, user, login and request fields, and fixed platform and language values paired with their
 * keys.
 */
package com.britenix.android.library.tools;

public class DefaultConstant {
	/** 存放图片缓存大小 */
	public static final long CACHEMAXSIZE = 1024 * 1024 * 10;
	/** 手机串号 */
	public static final String KEY_IMEI = "imei";
	/** 一个临时用于表示移动设备(据国际移动设备身份码:IMEI) */
	public static final String KEY_UDID = "udid";
	/** 软件的版本号 */
	public static final String KEY_VER = "ver";
	/**
	 * 硬件型号
	 */
	public static final String KEY_MODEL = "model";
	/**
	 * 上次使用的键值，要生成唯一值。即，每次产生新值均不可与以前产生的任意值相同
	 */
	public static final String KEY_USERSIGN = "usersign";
	/**
	 * 用户的ID
	 */
	public static final String KEY_USERID = "userid";
	/**
	 * 用户名
	 */
	public static final String KEY_USER = "user";
	/**
	 * 登陆时使用的用户名,仅当需要save user到session时才送出
	 */
	public static final String KEY_USERNAME = "username";
	/**
	 * Has no comment of its own; like most keys here, its value is the constant's name without the
	 * KEY_ prefix, in lowercase.
	 */
	public static final String KEY_WANTYPE = "wantype";
	/**
	 * 用户的授权类型
	 */
	public static final String KEY_QUTHTYPE = "authtype";
	/**
	 * 登录信息
	 */
	public static final String KEY_T = "t";
	/**
	 * 请求授权key
	 */
	public static final String KEY_APPKEY = "appkey";
	/**
	 * 签名
	 */
	public static final String KEY_SIGN = "sign";
	/**
	 * http请求值
	 */
	public static final String KEY_HTTPHEAD = "httphead";
	/** 购物车数量 */
	public static final String KEY_SHOPCARTNUM = "";

	/**
	 * 存放session id
	 */
	public static final String KEY_SESSION_ID = "";
	/**
	 * 用户ID
	 */
	public static final String KEY_UID = "Uid";
	/**
	 * Neither final nor initialised, so it reads 0 until some code assigns it, and it is the only
	 * mutable shared state in this class.
	 */
	public static int BLIGHTICON;
	/**
	 * android 为平台
	 */
	public static final String KEY_PLATFORM_N = "platform_n";
	/**
	 * The value sent under KEY_PLATFORM_N.
	 */
	public static final String VALUE_PLATFORM_N = "android";
	/**
	 * 语言，中文设置为zh
	 */
	public static final String KEY_LANGUAGE = "language";
	/**
	 * The value sent under KEY_LANGUAGE.
	 */
	public static final String VALUE_LANGUAGE = "zh";
	/**
	 * From here on, each key's value is its constant name without the KEY_ prefix, in lowercase.
	 */
	public static final String KEY_SMS_CENTER_NUMBER = "sms_center_number";
	public static final String KEY_CN_OPERATOR = "cn_operator";
	public static final String KEY_CLIENT_V = "client_v";
	public static final String KEY_CONTENT_TYPE = "content_type";
	public static final String KEY_CARRIER = "carrier";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_SOURCEID = "sourceid";
	public static final String KEY_IMSI = "imsi";
}
