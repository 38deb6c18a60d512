/*
 * Sends an order number, a reason and an extra note to delorder.do and maps the reply to
 * CancelOrderResponse. There is only a default constructor, so callers set the three fields
 * through the setters before the request is built. The cache path ignores all three fields, so
 * every instance gives the same path arguments whatever order it names.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.CancelOrderResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class CancelOrderRequest extends
		Yaodian100APIPost<CancelOrderResponse> {
	private static final String TAG = CancelOrderRequest.class.getSimpleName();
	private static final boolean DEBUG = false;

	private String orderno;
	private String reason;
	private String appendnote;
	/**
	 * Used by both getRequestURL and getCacheRelativePathOrURL, so changing it moves the endpoint
	 * and the cache path together.
	 */
	private final String url = "delorder.do";

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getAppendnote() {
		return appendnote;
	}

	public void setAppendnote(String appendnote) {
		this.appendnote = appendnote;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<CancelOrderResponse> getResponseClass() {
		return CancelOrderResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		// A field that was never set is still put into the map, mapped to null.
		Map<String, String> params = new HashMap<String, String>();

		params.put("orderno", orderno);
		params.put("reason", reason);
		params.put("appendnote", appendnote);

		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// Built from the endpoint name and null only; the order number does not take part.
		return makeCachePath(url, null);
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}
}
