/*
 * Posts to timelimitsalelist.do with no parameters and maps the reply to
 * GetSecProductListResponse. It returns Cache.EXPIRED instead of a numeric cache time. It has no
 * fields, so every instance is the same request.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetSecProductListResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class GetSecProductListRequest extends
		Yaodian100APIPost<GetSecProductListResponse> {
	private static final String TAG = GetSecProductListRequest.class
			.getSimpleName();
	private static final boolean DEBUG = false;
	private final String url = "timelimitsalelist.do";

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<GetSecProductListResponse> getResponseClass() {
		return GetSecProductListResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		// A new empty map on each call.
		return new HashMap<String, String>();
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// The path comes from the endpoint name only.
		return makeCachePath(url);
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}

}
