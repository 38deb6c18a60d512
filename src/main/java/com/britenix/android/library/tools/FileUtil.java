package com.britenix.android.library.tools;

public class FileUtil {

	/**
	 * Joins the parts with "/", e.g. ("getcat.do", "12") gives "getcat.do/12".
	 */
	public static String joinPath(String... parts) {
		StringBuilder path = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				path.append('/');
			}
			path.append(parts[i]);
		}
		return path.toString();
	}

}
