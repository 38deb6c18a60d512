/*
 * Device, network and time helpers for the statistics code. Most methods hand the Context straight
 * to DefaultTools. The MAC address and the current time are worked out here.
 */
package com.britenix.order.tools;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.britenix.android.library.tools.DefaultTools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

	/**
	 * The phone's serial number (IMEI).
	 */
	public static String readTelephoneSerialNum(Context context) {
		return DefaultTools.getDeviceId(context);
	}

	/**
	 * The WifiManager is looked up through the application context, not the one passed in. The
	 * value is what the current connection info reports.
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getAccessNetworkType(Context context) {
		return DefaultTools.getAccessNetworkType(context);
	}

	public static String getCarrier(Context context) {
		return DefaultTools.getCarrier(context);
	}

	public static String md5(String str) {
		return DefaultTools.md5(str);
	}

	/**
	 * The local time, in the format the statistics server gives its time.
	 */
	public static String getNowTime() {
		// Each call builds its own SimpleDateFormat, so concurrent calls share no formatter state.
		// HH gives a 24-hour clock in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
