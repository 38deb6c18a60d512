/*
 * Describes an add-to-cart POST to addCart.do. Callers set the product, specification, quantity,
 * type and cart fields, plus optional gift, npm and addon id pairs. getTextParams sends each field
 * under a key equal to its field name, and the reply is read as an AddShopCarResponse.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.AddShopCarResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class AddShopCarRequest extends
		Yaodian100APIPost<AddShopCarResponse> {
	
	private static final boolean DEBUG = false;
	private static final String TAG = "AddShopCarRequest";

	/**
	 * Relative endpoint shared by getRequestURL and the cache path; context.getServer() is joined
	 * to it by plain concatenation, with no separator added.
	 */
	private final String url = "addCart.do";
	private String catid;
	private String productid;
	private String specification_code;
	private String qty;
	private String producttype;
	private String cartid;
	
	/**
	 * 赠品ID
	 */
	private String gift_pd_id;
	/**
	 * Specification id paired with gift_pd_id; the two are sent as separate keys.
	 */
	private String gift_spec_id;
	
	/**
	 * 换购品ID
	 */
	private String npm_pd_id;
	/**
	 * Specification id that goes with npm_pd_id.
	 */
	private String npm_spec_id;
	
	/**
	 * 加价购品ID
	 */
	private String addon_pd_id;
	/**
	 * Specification id that goes with addon_pd_id.
	 */
	private String addon_spec_id;
	
	/**
	 * 返回品类ID
	 * @return catid
	 */
	public String getCatid() {
		return catid;
	}
	
	/**
	 * 品类ID
	 * @param catid
	 */
	public void setCatid(String catid) {
		this.catid = catid;
	}
	
	/**
	 * 返回商品ID
	 * @return productid
	 */
	public String getProductid() {
		return productid;
	}
	
	/**
	 * 商品ID
	 * @param productid
	 */
	public void setProductid(String productid) {
		this.productid = productid;
	}
	
	/**
	 * 得到选中的规格ID
	 * @return specification_code
	 */
	public String getSpecification_code() {
		return specification_code;
	}
	
	/**
	 * 规格ID
	 * @param specification_code
	 */
	public void setSpecification_code(String specification_code) {
		this.specification_code = specification_code;
	}
	
	/**
	 * 得到购买数量
	 * @return qty
	 */
	public String getQty() {
		return qty;
	}
	
	/**
	 * 购买数量
	 * @param qty
	 */
	public void setQty(String qty) {
		// Quantity is kept as a string and sent unchanged; nothing here checks that it is numeric
		// or positive.
		this.qty = qty;
	}
	
	/**
	 * 返回商品类型
	 * @return producttype
	 */
	public String getProducttype() {
		return producttype;
	}
	
	/**
	 * 商品类型
	 * @param producttype
	 */
	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}
	
	/**
	 * 返回购物车ID号
	 * @return cartid
	 */
	public String getCartid() {
		return cartid;
	}
	
	/**
	 * 用户购物车ID
	 * @param cartid
	 */
	public void setCartid(String cartid) {
		this.cartid = cartid;
	}
	
	/**
	 * 返回赠品id
	 * @return gift_pd_id
	 */
	public String getGift_pd_id() {
		return gift_pd_id;
	}
	
	/**
	 * 赠品ID
	 * @param gift_pd_id
	 */
	public void setGift_pd_id(String gift_pd_id) {
		this.gift_pd_id = gift_pd_id;
	}
	
	/**
	 * 赠品规格ID
	 * @return gift_spec_id
	 */
	public String getGift_spec_id() {
		return gift_spec_id;
	}
	
	/**
	 * 赠品规格ID
	 * @param gift_spec_id
	 */
	public void setGift_spec_id(String gift_spec_id) {
		this.gift_spec_id = gift_spec_id;
	}

	/**
	 * 换购商品ID
	 * @return npm_pd_id
	 */
	public String getNpm_pd_id() {
		return npm_pd_id;
	}

	/**
	 * 换购商品ID
	 * @param npm_pd_id
	 */
	public void setNpm_pd_id(String npm_pd_id) {
		this.npm_pd_id = npm_pd_id;
	}

	/**
	 * 返回换购品规格ID
	 * @return npm_spec_id
	 */
	public String getNpm_spec_id() {
		return npm_spec_id;
	}

	/**
	 * 换购品规格ID
	 * @param npm_spec_id
	 */
	public void setNpm_spec_id(String npm_spec_id) {
		this.npm_spec_id = npm_spec_id;
	}

	/**
	 * 加价购品ID
	 * @return addon_pd_id
	 */
	public String getAddon_pd_id() {
		return addon_pd_id;
	}

	/**
	 * 加价购品ID
	 * @param addon_pd_id
	 */
	public void setAddon_pd_id(String addon_pd_id) {
		this.addon_pd_id = addon_pd_id;
	}

	/**
	 * 返回加价购品规格ID
	 * @return addon_spec_id
	 */
	public String getAddon_spec_id() {
		return addon_spec_id;
	}

	/**
	 * 加价购品规格ID
	 * @param addon_spec_id
	 */
	public void setAddon_spec_id(String addon_spec_id) {
		this.addon_spec_id = addon_spec_id;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<AddShopCarResponse> getResponseClass() {
		return AddShopCarResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		// All twelve keys are put every time, and any field never set goes in as a null value.
		Map<String, String> params = new HashMap<String, String>();
		// Keys match the field names exactly, for example specification_code, so renaming a field
		// leaves the wire name unchanged but editing a string here changes it.
		params.put("catid", this.catid);
		params.put("productid", this.productid);
		params.put("specification_code", this.specification_code);
		params.put("qty", this.qty);
		params.put("producttype", this.producttype);
		params.put("cartid", this.cartid);
		params.put("gift_pd_id", this.gift_pd_id);
		params.put("gift_spec_id", this.gift_spec_id);
		params.put("npm_pd_id", this.npm_pd_id);
		params.put("npm_spec_id", this.npm_spec_id);
		params.put("addon_pd_id", this.addon_pd_id);
		params.put("addon_spec_id", this.addon_spec_id);
		return params;
	}
	
	@Override
	public String getCacheRelativePathOrURL() {
		// Only the endpoint goes into the cache path, with null as the second argument; none of
		// the product or cart fields are passed.
		return makeCachePath(url, null);
	}
	
	@Override
	public long getCacheTime(){
		return Cache.EXPIRED;
	}
}
