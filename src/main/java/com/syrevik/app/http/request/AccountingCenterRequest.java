/*
 * Request for the dealcart.do endpoint that sends one cart id as the cartid POST parameter and
 * reads an AccountingCenterResponse.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.AccountingCenterResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class AccountingCenterRequest extends
		Yaodian100APIPost<AccountingCenterResponse> {

	private String cartId;
	/**
	 * Parameter name on the wire, which differs from the field's camel-case name.
	 */
	private static final String CART_ID = "cartid";

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public AccountingCenterRequest() {
		super();
	}

	public AccountingCenterRequest(String cartId) {
		super();
		this.cartId = cartId;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();
		// An unset cart id is put as a null value, which HashMap accepts.
		params.put(CART_ID, this.cartId);
		return params;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "dealcart.do";
	}

	@Override
	public Class<AccountingCenterResponse> getResponseClass() {
		return AccountingCenterResponse.class;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// Built from the endpoint name and the same cart id that is sent, which keeps the cache
		// path and the request in step.
		return makeCachePath("dealcart.do", cartId);
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}
}
