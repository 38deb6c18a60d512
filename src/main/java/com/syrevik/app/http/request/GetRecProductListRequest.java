/*
 * Requests getrecdetail.do for one recid and maps the reply to GetRecProductListResponse, with a
 * cache time of 60. It shares endpoint, parameter key and path shape with
 * GetBrandRecDetailRequest, so the same recid gives both classes identical cache path arguments.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetRecProductListResponse;

import java.util.HashMap;
import java.util.Map;

public class GetRecProductListRequest extends
		Yaodian100APIPost<GetRecProductListResponse> {

	private static final boolean DEBUG = false;
	private static final String TAG = GetRecProductListRequest.class
			.getSimpleName();

	private String recid;
	private final String url = "getrecdetail.do";

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<GetRecProductListResponse> getResponseClass() {
		return GetRecProductListResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();

		// An unset recid is still sent, mapped to null.
		params.put("recid", recid);

		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// The url field feeds both this path and getRequestURL.
		return makeCachePath(url, recid);
	}

	@Override
	public long getCacheTime() {
		return 60;
	}

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}
}
