/*
 * Sends an immediate checkout of a single product spec and amount as a POST to dealdirect.do,
 * answered as PromptAccountingCenterResponse. The three values come either from the three-argument
 * constructor or from setters after the no-argument one. They are sent as text parameters and also
 * form the cache path. Unlike the product list and detail requests, getCacheTime returns the
 * library's Cache.EXPIRED.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.PromptAccountingCenterResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 即刻结算
 * Immediate checkout of one product spec and amount through dealdirect.do.
 */
public class PromptAccountingCenterRequest extends
		Yaodian100APIPost<PromptAccountingCenterResponse> {
	private String productId;
	/**
	 * Sent under the key productspecid, although the field is spelled productspectId.
	 */
	private String productspectId;
	private String amount;

	@Override
	public String getCacheRelativePathOrURL() {
		// The endpoint literal here must match the one in getRequestURL; the cache path changes
		// with any of the three values.
		return makeCachePath("dealdirect.do", productId, productspectId, amount);
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductspectId() {
		return productspectId;
	}

	public void setProductspectId(String productspectId) {
		this.productspectId = productspectId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public PromptAccountingCenterRequest() {

	}

	public PromptAccountingCenterRequest(String productId,
			String productspectId, String amount) {
		this.productId = productId;
		this.productspectId = productspectId;
		this.amount = amount;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		final Map<String, String> param = new HashMap<String, String>();
		param.put("productid", productId);
		param.put("productspecid", productspectId);
		param.put("amount", amount);
		return param;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "dealdirect.do";
	}

	@Override
	public Class<PromptAccountingCenterResponse> getResponseClass() {
		return PromptAccountingCenterResponse.class;
	}

}
