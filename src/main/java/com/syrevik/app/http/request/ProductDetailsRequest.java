/*
 * Describes a POST for one product's details: getproductdetail.do on the configured server, with
 * productid as the only text parameter, answered as ProductDetailsResponse. The product id also
 * keys the cache path, so each product gets its own cache entry, held for the 60 returned by
 * getCacheTime.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.ProductDetailsResponse;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailsRequest extends Yaodian100APIPost<ProductDetailsResponse> {

	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	private static final String TAG = ProductDetailsRequest.class.getSimpleName();

	private final String url = "getproductdetail.do";

	private String productid;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		// The endpoint is appended to getServer() with no separator added, so any slash has to
		// come from the server string.
		return context.getServer() + url;
	}

	@Override
	public Class<ProductDetailsResponse> getResponseClass() {
		return ProductDetailsResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		final Map<String, String> param = new HashMap<String, String>();
		param.put("productid", productid);
		return param;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		return makeCachePath(url, productid);
	}

	@Override
	public long getCacheTime() {
		return 60;
	}
}
