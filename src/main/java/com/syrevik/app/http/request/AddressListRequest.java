/*
 * Requests the saved address list from getaddresslist.do for one cart, sending the shopcart id
 * under the key cartid and reading an AddressListResponse.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.AddressListResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class AddressListRequest extends
		Yaodian100APIPost<AddressListResponse> {

	private String shopcartId;
	/**
	 * The field is called shopcartId, but the server key is cartid.
	 */
	private static final String SHOPCART_ID = "cartid";

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(SHOPCART_ID, this.shopcartId);
		return params;
	}

	public String getShopcartId() {
		return shopcartId;
	}

	public void setShopcartId(String shopcartId) {
		this.shopcartId = shopcartId;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "getaddresslist.do";
	}

	@Override
	public Class<AddressListResponse> getResponseClass() {
		return AddressListResponse.class;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// The same endpoint name and shopcart id that the request uses feed the cache path.
		return makeCachePath("getaddresslist.do", shopcartId);
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}
}
