/*
 * Posts five settlement choices (the cart, addressed, paytype, couponed and bonus values) to
 * checkcart.do and reads an AlterAccountingCenterResponse. Values come from the five-argument
 * constructor or the setters. getTextParams sends each one under its constant key, and the cache
 * path is built from all five.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.AlterAccountingCenterResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class AlterAccountingCenterRequest extends
		Yaodian100APIPost<AlterAccountingCenterResponse> {

	private String cartId;
	/**
	 * The keys equal the field names, except this one: the key is cartid while the field is
	 * cartId.
	 */
	private static final String CART_ID = "cartid";

	private String addressed;
	private static final String ADDRESS_ID = "addressed";

	private String paytype;
	private static final String PAY_TYPE = "paytype";

	private String couponed;
	private static final String COUPON_ID = "couponed";

	private String bonus;
	private static final String BONUS = "bonus";

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getAddressed() {
		return addressed;
	}

	public void setAddressed(String addressed) {
		this.addressed = addressed;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getCouponed() {
		return couponed;
	}

	public void setCouponed(String couponed) {
		this.couponed = couponed;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public AlterAccountingCenterRequest() {
		super();
	}

	/**
	 * Argument order matches both the field order and the parameter order in getTextParams. All
	 * five are plain strings, so swapped arguments still compile.
	 */
	public AlterAccountingCenterRequest(String cartId, String addressed,
			String paytype, String couponed, String bonus) {
		super();
		this.cartId = cartId;
		this.addressed = addressed;
		this.paytype = paytype;
		this.couponed = couponed;
		this.bonus = bonus;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		// Each of the five keys is put even when its field is unset, which leaves a null value in
		// the map.
		Map<String, String> params = new HashMap<String, String>();
		params.put(CART_ID, this.cartId);
		params.put(ADDRESS_ID, this.addressed);
		params.put(PAY_TYPE, this.paytype);
		params.put(COUPON_ID, this.couponed);
		params.put(BONUS, this.bonus);
		return params;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "checkcart.do";
	}

	@Override
	public Class<AlterAccountingCenterResponse> getResponseClass() {
		return AlterAccountingCenterResponse.class;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// All five values go into the cache path in constructor order, so a change to any of them
		// gives a different argument list.
		return makeCachePath("checkcart.do", cartId, addressed, paytype,
				couponed, bonus);
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}
}
