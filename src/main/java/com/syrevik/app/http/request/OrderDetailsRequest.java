/*
 * Describes a POST that fetches one order's details: the base class pairs the server address plus
 * getorderdetail.do with a single orderno text parameter and parses the reply as
 * OrderDetailsResponse. Set orderno before the request is sent, because both the parameter map and
 * the cache path read it.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.OrderDetailsResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailsRequest extends Yaodian100APIPost<OrderDetailsResponse> {

	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	private static final String TAG = OrderDetailsRequest.class.getSimpleName();

	/**
	 * Endpoint name used by both getRequestURL and the cache path, so the two always name the same
	 * endpoint.
	 */
	private final String url = "getorderdetail.do";

	private String orderno;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<OrderDetailsResponse> getResponseClass() {
		return OrderDetailsResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		final Map<String, String> param = new HashMap<String, String>();
		param.put("orderno", orderno);
		return param;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		return makeCachePath(url, orderno);
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}
}
