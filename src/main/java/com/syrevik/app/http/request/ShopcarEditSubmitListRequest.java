/*
 * Sends a cart line update as a POST to updateCart.do and reads a ShopcarEditSubmitListResponse. A
 * request carries the item's category, product, spec code, quantity, product type and cart id,
 * plus product and spec ids for the gift, npm and addon entries. These come from the
 * twelve-argument constructor or from the setters. getTextParams sends every field under its key
 * constant, while the cache path uses only catId and productId. The DEBUG and TAG constants are
 * exposed through the static isDebug and getTag.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.ShopcarEditSubmitListResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class ShopcarEditSubmitListRequest extends
		Yaodian100APIPost<ShopcarEditSubmitListResponse> {
	private static final boolean DEBUG = false;
	private static final String TAG = ShopcarEditSubmitListRequest.class
			.getSimpleName();
	/**
	 * Form keys for the main item; each constant is used once, in getTextParams, and pairs with
	 * the field of the matching name.
	 */
	private static final String CAT_ID = "catid";
	private static final String PRODUCT_ID = "productid";
	private static final String SPECIFICATION_CODE = "specification_code";
	private static final String QTY = "qty";
	private static final String PRODUCT_TYPE = "producttype";
	private static final String CART_ID = "cartid";

	/**
	 * Form keys for the companion items, each a product id and spec id pair.
	 */
	private static final String GIFT_PD_ID = "gift_pd_id";
	private static final String GIFT_SPEC_ID = "gift_spec_id";
	private static final String NPM_PD_ID = "npm_pd_id";
	private static final String NPM_SPEC_ID = "npm_spec_id";
	private static final String ADDON_PD_ID = "addon_pd_id";
	private static final String ADDON_SPEC_ID = "addon_spec_id";

	private String catId;
	private String productId;
	private String specificationCode;
	private String qty;
	private String productType;
	private String cartId;

	/**
	 * Ids of the gift, npm and addon items; any left unset stays null and is still put in the
	 * parameter map.
	 */
	private String giftPdId;
	private String giftSpecId;
	private String npmPdId;
	private String npmSpecId;
	private String addonPdId;
	private String addonSpecId;

	public ShopcarEditSubmitListRequest() {

	}

	/**
	 * Twelve strings in a fixed order: catId, productId, specificationCode, qty, productType,
	 * cartId, then the gift, npm and addon ids as product and spec pairs. All are String, so a
	 * swapped pair compiles without warning.
	 */
	public ShopcarEditSubmitListRequest(
			String catId,
			String productId,
			String specificationCode, String qty,
			String productType,
			
			String cartId,
			
			String giftPdId,
			String giftSpecId,
			String npmPdId,
			String npmSpecId,
			String addonPdId,
			String addonSpecId) {
		super();
		
		this.catId = catId;
		this.productId = productId;
		this.specificationCode = specificationCode;
		this.qty = qty;
		this.productType = productType;

		this.cartId = cartId;
		
		this.giftPdId = giftPdId;
		this.giftSpecId = giftSpecId;
		this.npmPdId = npmPdId;
		this.npmSpecId = npmSpecId;
		this.addonPdId = addonPdId;
		this.addonSpecId = addonSpecId;

	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSpecificationCode() {
		return specificationCode;
	}

	public void setSpecificationCode(String specificationCode) {
		this.specificationCode = specificationCode;
	}

	/**
	 * qty is kept as a string and sent as given, with no parsing or range check here.
	 */
	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getGiftPdId() {
		return giftPdId;
	}

	public void setGiftPdId(String giftPdId) {
		this.giftPdId = giftPdId;
	}

	public String getGiftSpecId() {
		return giftSpecId;
	}

	public void setGiftSpecId(String giftSpecId) {
		this.giftSpecId = giftSpecId;
	}

	public String getNpmPdId() {
		return npmPdId;
	}

	public void setNpmPdId(String npmPdId) {
		this.npmPdId = npmPdId;
	}

	public String getNpmSpecId() {
		return npmSpecId;
	}

	public void setNpmSpecId(String npmSpecId) {
		this.npmSpecId = npmSpecId;
	}

	public String getAddonPdId() {
		return addonPdId;
	}

	public void setAddonPdId(String addonPdId) {
		this.addonPdId = addonPdId;
	}

	public String getAddonSpecId() {
		return addonSpecId;
	}

	public void setAddonSpecId(String addonSpecId) {
		this.addonSpecId = addonSpecId;
	}

	/**
	 * Expose the private DEBUG flag and TAG, which holds the class's simple name.
	 */
	public static boolean isDebug() {
		return DEBUG;
	}

	public static String getTag() {
		return TAG;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		// These keys are sent: catid, productid, specification_code, qty, producttype, cartid and
		// the gift, npm and addon ids. Null values are put as they are.
		final Map<String, String> param = new HashMap<String, String>();
		param.put(CAT_ID, catId);
		param.put(PRODUCT_ID, productId);
		param.put(SPECIFICATION_CODE, specificationCode);
		param.put(QTY, qty);
		param.put(PRODUCT_TYPE, productType);
		param.put(CART_ID, cartId);
		param.put(GIFT_PD_ID, giftPdId);
		param.put(GIFT_SPEC_ID, giftSpecId);
		param.put(NPM_PD_ID, npmPdId);
		param.put(NPM_SPEC_ID, npmSpecId);
		param.put(ADDON_PD_ID, addonPdId);
		param.put(ADDON_SPEC_ID, addonSpecId);

		return param;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "updateCart.do";
	}

	@Override
	public Class<ShopcarEditSubmitListResponse> getResponseClass() {
		return ShopcarEditSubmitListResponse.class;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// Only catId and productId form the key, so two updates of the same product that differ in
		// qty, spec or cartId map to one cache path; e.g. catId "1" and productId "9" with qty "2"
		// or qty "5" share a path.
		return makeCachePath("updateCart.do", catId, productId);
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}

}
