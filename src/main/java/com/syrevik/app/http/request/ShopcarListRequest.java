/*
 * Fetches the shopping cart list with a parameterless POST to golistCart.do, parsed as
 * ShopcarListResponse.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.ShopcarListResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class ShopcarListRequest extends Yaodian100APIPost<ShopcarListResponse> {

	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	private static final String TAG = "ShopcarRequest";

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		return new HashMap<String, String>();
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "golistCart.do";
	}

	@Override
	public Class<ShopcarListResponse> getResponseClass() {
		return ShopcarListResponse.class;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// With no parameters every instance gets the same cache path, and getCacheTime returns
		// Cache.EXPIRED for it.
		return makeCachePath("golistCart.do");
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}

}
