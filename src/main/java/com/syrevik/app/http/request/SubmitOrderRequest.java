/*
 * Submits a cart checkout as a POST to checkoutcart.do, read as SubmitOrderResponse. Callers fill
 * the cart, address, pay type, invoice, bonus and coupon values through setters. getTextParams
 * sends them under the server's key names and adds a fixed Source_ID from AppConstant. The cache
 * path is the endpoint alone, and getCacheTime returns Cache.EXPIRED.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.SubmitOrderResponse;
import com.syrevik.app.pojo.AddressInfo;
import com.syrevik.app.yaodian.AppConstant;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class SubmitOrderRequest extends Yaodian100APIPost<SubmitOrderResponse> {

	private String addressId;
	private String cartId;
	private String paytype;
	private String invoice;
	private String bonus;
	private String couponId;
	/**
	 * The form carries only addressId; this object is held alongside it through its getter and
	 * setter.
	 */
	private AddressInfo addressInfo;
	
	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public AddressInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		final Map<String, String> param = new HashMap<String, String>();
		param.put("cartid", cartId);
		// Field names differ from the keys: addressId goes out as addressed and paytype as
		// codtype, so renaming a field leaves the key untouched.
		param.put("addressed", addressId);
		param.put("codtype", paytype);
		param.put("invoice", invoice);
		param.put("bonus", bonus);
		// couponId is sent under the key "couponed".
		param.put("couponed", couponId);
		// Source_ID is the same constant on every order and is the only key with capital letters.
		param.put("Source_ID", AppConstant.SOURCE_ID);
		return param;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "checkoutcart.do";
	}

	@Override
	public Class<SubmitOrderResponse> getResponseClass() {
		return SubmitOrderResponse.class;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		return makeCachePath("checkoutcart.do");
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}
}
