/*
 * Keeps a device and client profile in the SharedPreferences file infofile and builds request
 * parameter maps from it. One shared instance comes from getInstance, which also sets the static
 * context every method reads, so it must run before any other call. saveClientParams gathers
 * device facts through Tools and writes them, with the caller's values, in one commit.
 * prepareParamsForSessionId reads them back into a map with a server time and an MD5 sign. The
 * two-argument overload reuses that map and replaces the sign, relying on the serverTime set
 * during the same call.
 */
package com.britenix.order.statics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.britenix.order.tools.Tools;

import java.util.HashMap;

public class ClientInfoBean {
	/**
	 * Static and replaced on each getInstance call, so every method uses the context passed most
	 * recently.
	 */
	private static Context context;
	private String productcode;
	private String udid;
	private String osname;
	private String sourceid;
	private String sourcesubid;
	private String serverTime;
	private String ver;

	public String getOrderUrl() {
		SharedPreferences settings = context.getSharedPreferences(FILENAME,
				Context.MODE_APPEND);
		return settings.getString(ORDER_URL, "");
	}

	public String getProductcode() {
		// An empty cached value triggers a reread, so a stored empty string is read from
		// preferences on every call.
		if (productcode == null || "".equals(productcode)) {
			SharedPreferences settings = context.getSharedPreferences(FILENAME,
					Context.MODE_APPEND);
			productcode = settings.getString("productcode", "");
		}
		return productcode;
	}

	public String getVer() {
		if (ver == null || "".equals(ver)) {
			SharedPreferences settings = context.getSharedPreferences(FILENAME,
					Context.MODE_APPEND);
			ver = settings.getString("ver", "");
		}
		return ver;
	}

	public String getClientInfoUrl() {
		SharedPreferences settings = context.getSharedPreferences(FILENAME,
				Context.MODE_APPEND);
		return settings.getString(CLIENT_INFO_URL, "");
	}

	public String getTimeUrl() {
		SharedPreferences settings = context.getSharedPreferences(FILENAME,
				Context.MODE_APPEND);
		return settings.getString(TIME_URL, "");
	}

	public void saveClientParams(String productcode, String osname,
			String sourceid, String sourcesubid, String appversion, String ver,
			String orderUrl, String clientInfoUrl, String timeUrl,
			String username) {
		String udid, macid;
		udid = Tools.readTelephoneSerialNum(context);
		macid = Tools.getLocalMacAddress(context);
		this.productcode = productcode;
		this.ver = ver;
		SharedPreferences settings = context.getSharedPreferences(FILENAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("productcode", productcode);
		// Only the exact lowercase "android" stores the telephone serial as udid; any other value,
		// "Android" included, stores the MAC address, which is also kept as macid.
		if ("android".equals(osname)) {
			editor.putString("udid", udid);
		} else {
			editor.putString("udid", macid);
		}
		editor.putString("macid", macid);
		editor.putString("osname", osname);
		editor.putString("osversion", android.os.Build.VERSION.RELEASE);
		editor.putString("appversion", appversion);
		editor.putString("username", username);
		editor.putString("devicename", Build.MODEL);
		editor.putString("sourceid", sourceid);
		editor.putString("sourcesubid", sourcesubid);
		editor.putString("wantype", Tools.getAccessNetworkType(context));
		editor.putString("carrier", Tools.getCarrier(context));
		editor.putString("ver", ver);
		editor.putString(ORDER_URL, orderUrl);
		editor.putString(CLIENT_INFO_URL, clientInfoUrl);
		editor.putString(TIME_URL, timeUrl);
		// commit writes synchronously, so a later prepareParamsForSessionId sees these values.
		editor.commit();
	}

	public HashMap<String, String> prepareParamsForSessionId(boolean isSentOrder) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Fetched on every call and kept in the field, so the overload below signs with this same
		// time.
		serverTime = (OrderStatisticsYekLibrary.getInstance()).getServerTime(context);
		SharedPreferences settings = context.getSharedPreferences(FILENAME,
				Context.MODE_APPEND);
		// Missing keys read as empty strings, so before any save every parameter is empty.
		osname = settings.getString("osname", "");
		productcode = settings.getString("productcode", "");
		udid = settings.getString("udid", "");
		sourceid = settings.getString("sourceid", "");
		sourcesubid = settings.getString("sourcesubid", "");
		params.put("productcode", productcode);
		params.put("udid", settings.getString("udid", ""));
		params.put("macid", settings.getString("macid", ""));
		params.put("osname", osname);
		params.put("osversion", settings.getString("osversion", ""));
		params.put("appversion", settings.getString("appversion", ""));
		params.put("username", settings.getString("username", ""));
		params.put("devicename", settings.getString("devicename", ""));
		params.put("sourceid", sourceid);
		params.put("sourcesubid", sourcesubid);
		params.put("wantype", settings.getString("wantype", ""));
		params.put("carrier", settings.getString("carrier", ""));
		params.put("ver", settings.getString("ver", ""));
		params.put("time", serverTime);
		// The sign is the MD5 of productcode, udid, osname, sourceid, sourcesubid and time joined
		// without separators. For example, "p1", "u9", "android", "s", "" and "123" give
		// md5("p1u9androids123"). Sent-order requests get no sign here.
		if (!isSentOrder) {
			if ("android".equalsIgnoreCase(osname)) {
				params.put(
						"sign",
						Tools.md5(productcode + udid + osname + sourceid
								+ sourcesubid + serverTime));
			} else {
				params.put(
						"sign",
						Tools.md5(productcode + udid + osname + sourceid
								+ sourcesubid + serverTime));
			}
		}
		return params;

	}

	public HashMap<String, String> prepareParamsForSessionId(String sessionId,
			String transactionId) {
		HashMap<String, String> params = prepareParamsForSessionId(true);
		// If either id is null the map has no sign at all, because the call above passed true.
		if (sessionId != null && transactionId != null) {
			params.put("sign",
					Tools.md5(sessionId + transactionId + serverTime));
		}
		return params;
	}

	private ClientInfoBean() {
	};

	private static ClientInfoBean instance = null;

	/**
	 * Name of the preference file every read and write uses; the three constants below are keys in
	 * it.
	 */
	private static final String FILENAME = "infofile";
	private static final String ORDER_URL = "orderUrl";
	private static final String CLIENT_INFO_URL = "clientInfoUrl";
	private static final String TIME_URL = "timeUrl";

	/**
	 * Get client info instance.
	 * 
	 * @param context
	 *            The caller context.
	 * @return Client info instance.
	 */
	public static ClientInfoBean getInstance(Context context) {
		ClientInfoBean.context = context;
		// Created once; later calls return the same object and only swap the context.
		if (instance == null) {
			instance = new ClientInfoBean();
		}
		return instance;
	}

}
