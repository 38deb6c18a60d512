/*
 * Removes an item from the shopping cart with a POST to delCart.do, sending cartid, productid and
 * productspecid and reading a ShopcarEditDeleteListResponse. The values come from the
 * three-argument constructor or from the setters. All three also make up the cache path, and
 * getCacheTime returns Cache.EXPIRED.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.ShopcarEditDeleteListResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class ShopcarEditDeleteListRequest extends
		Yaodian100APIPost<ShopcarEditDeleteListResponse> {
	/**
	 * Parameter keys; productspecid is written as a literal in getTextParams instead of as a
	 * constant.
	 */
	private static final String PRODUCT_ID = "productid";
	private static final String CART_ID = "cartid";

	private String productId;
	private String cartId;
	private String productspecId;

	public ShopcarEditDeleteListRequest() {

	}

	/**
	 * Argument order is productId, cartid, productspecId; all three are String, so swapping the
	 * first two still compiles.
	 */
	public ShopcarEditDeleteListRequest(String productId, String cartid,
			String productspecId) {
		this.productId = productId;
		this.cartId = cartid;
		this.productspecId = productspecId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getProductspecId() {
		return productspecId;
	}

	public void setProductspecId(String productSpecId) {
		this.productspecId = productSpecId;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		final Map<String, String> param = new HashMap<String, String>();
		param.put(CART_ID, cartId);
		param.put(PRODUCT_ID, productId);
		param.put("productspecid", productspecId);
		return param;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "delCart.do";
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// delCart.do must stay identical to the literal in getRequestURL.
		return makeCachePath("delCart.do", productId, cartId, productspecId);
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}

	@Override
	public Class<ShopcarEditDeleteListResponse> getResponseClass() {
		return ShopcarEditDeleteListResponse.class;
	}

}
