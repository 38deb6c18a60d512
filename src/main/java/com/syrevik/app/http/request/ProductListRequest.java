/*
 * Builds a paged, sorted product-by-category POST to getproductbycat.do, answered as
 * ProductListResponse. Callers set catId, sortType and start; size stays at 25 because it has no
 * setter. The same getters feed both the text parameters and the cache path, so each category,
 * sort and start offset is cached apart for 60.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.ProductListResponse;

import java.util.HashMap;
import java.util.Map;

public class ProductListRequest extends Yaodian100APIPost<ProductListResponse> {

	/**
	 * Values meant for setSortType; the class never checks that sortType is one of them, so any
	 * string is sent as given.
	 */
	public static final String DSALE = "dsale";
	public static final String ASALE = "asale";
	public static final String DRELAT = "drelat";
	public static final String ARELAT = "arelat";
	public static final String DPRICE = "dprice";
	public static final String APRICE = "aprice";
	public static final String NEWP = "newp";

	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	private static final String TAG = ProductListRequest.class.getSimpleName();

	private final String url = "getproductbycat.do";

	private String catId;
	private String sortType;
	private String start;
	/**
	 * Page size, sent as a string; with no setter every request asks for 25 items.
	 */
	private String size = "25";

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getSize() {
		return size;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<ProductListResponse> getResponseClass() {
		return ProductListResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		final Map<String, String> param = new HashMap<String, String>();
		param.put("catid", getCatId());
		param.put("sorttype", getSortType());
		param.put("start", getStart());
		param.put("size", getSize());
		return param;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// size is left out of the key since it is fixed at 25; e.g. catId "3" with DPRICE and
		// start "0", then start "25", gives two separate entries.
		return makeCachePath(url, getCatId(), getSortType(), getStart());
	}

	@Override
	public long getCacheTime() {
		return 60;
	}
}
