/*
 * Builds a keyword product search POST to searchproduct.do, optionally narrowed by category, with
 * sort order, start offset and a fixed page size of 25, answered as SearchProductResponse. The
 * keyword is URL-encoded as UTF-8 when it is set, and that encoded form is what both the text
 * parameters and the cache path receive. getTextParams and getCacheRelativePathOrURL read the
 * fields through the getters, so getCatId's null-to-empty rule applies to both.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.SearchProductResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SearchProductRequest extends Yaodian100APIPost<SearchProductResponse> {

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
	private static final String TAG = SearchProductRequest.class.getSimpleName();

	private final String url = "searchproduct.do";

	private String keyword;
	private String catId;
	private String sortType;
	private String start;
	private String size = "25";

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		try {
			// Stored already encoded, so getKeyword returns the encoded form; e.g. "a b&c" becomes
			// "a+b%26c". If encoding throws, the earlier keyword is kept.
			this.keyword = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public String getCatId() {
		// A null category is replaced by an empty string and saved back, so catid is sent, and
		// keyed, as "" rather than null.
		catId = catId == null ? "" : catId;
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
	public Class<SearchProductResponse> getResponseClass() {
		return SearchProductResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		final Map<String, String> param = new HashMap<String, String>();
		param.put("keyword", getKeyword());
		param.put("catid", getCatId());
		param.put("sorttype", getSortType());
		param.put("start", getStart());
		param.put("size", getSize());
		return param;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		return makeCachePath(url, getKeyword(), getCatId(), getSortType(), getStart());
	}

	@Override
	public long getCacheTime() {
		return 60;
	}
}
