/*
 * Base for the API requests here, binding ApiRequest to Yaodian100APIContext and the shared
 * constants, with a weblog id lookup and a cache path helper.
 */
package com.syrevik.app.http.request;

import android.content.Context;

import com.syrevik.app.YaodianApplication;
import com.syrevik.app.http.Yaodian100APIConstant;
import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.Yaodian100APIResponse;
import com.britenix.android.library.api.ApiRequest;
import com.britenix.android.library.tools.DefaultTools;
import com.britenix.android.library.tools.FileUtil;

public abstract class Yaodian100APIRequest<R extends Yaodian100APIResponse> implements ApiRequest<R, Yaodian100APIContext>, Yaodian100APIConstant {

	private String weblogid;

	/**
	 * 用于临时保存在内存的值 ， 没有开放set方法
	 */
	public String getWeblogid(Context context) {

		// The cast requires the context's application to be a YaodianApplication; any other
		// application class throws ClassCastException.
		YaodianApplication yaodianAPP = (YaodianApplication) context.getApplicationContext();

		return yaodianAPP.getWeblogId();
	}

	/**
	 * Rewrites null or empty segments to "empty" in the given array before joining, so ("a", null)
	 * is joined as "a" and "empty".
	 */
	public static String makeCachePath(String... path) {

		int length = path.length;
		for (int i = 0; i < length; i++) {
			if (DefaultTools.isEmpty(path[i])) {
				path[i] = "empty";
			}
		}
		return FileUtil.joinPath(path);
	}
}
