package com.britenix.android.library.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class DefaultTools {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** Mainland mobile number: 11 digits starting with 13 to 19. */
	private static final Pattern CELL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for null and "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(String s) {
		return digest("MD5", s);
	}

	/** Lower-case hex SHA-1 of the UTF-8 bytes. */
	public static String sha(String s) {
		return digest("SHA-1", s);
	}

	private static String digest(String algorithm, String s) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(
					s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The IMEI, or null where the system gives none. */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/** Name of the mobile network operator, e.g. "China Mobile". */
	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	/**
	 * "wifi" on Wi-Fi, the mobile network's subtype name (e.g. "UMTS", "LTE") otherwise, and ""
	 * without a network.
	 */
	public static String getAccessNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return info.getSubtypeName();
	}

	public static boolean isAccessNetwork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isEmail(String s) {
		return EMAIL.matcher(s).matches();
	}

	public static boolean isCellPhoneNumber(String s) {
		return CELL_PHONE.matcher(s).matches();
	}

	/**
	 * Writes the bitmap as PNG to dir + fileName (dir ends with a separator), making the
	 * directory first.
	 */
	public static boolean saveImageToSD(Bitmap bitmap, String dir, String fileName) {
		new File(dir).mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dir + fileName);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
