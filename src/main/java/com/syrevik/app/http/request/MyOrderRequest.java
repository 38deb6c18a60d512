/*
 * Posts to getorder.do with no parameters and maps the reply to MyOrderResponse. The cache time is
 * Cache.EXPIRED. It has no fields, so every instance sends the same request.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.MyOrderResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class MyOrderRequest extends
		Yaodian100APIPost<MyOrderResponse> {
	private static final String TAG = MyOrderRequest.class
			.getSimpleName();
	private static final boolean DEBUG = false;
	private final String url = "getorder.do";

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<MyOrderResponse> getResponseClass() {
		return MyOrderResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		// A new empty map each call; this class adds nothing to the request body.
		return new HashMap<String, String>();
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// Built from the endpoint name and null, so all instances share the same path arguments.
		return makeCachePath(url, null);
	}

	@Override
	public long getCacheTime() {
		// Same constant as the other order and address requests here.
		return Cache.EXPIRED;
	}

}
