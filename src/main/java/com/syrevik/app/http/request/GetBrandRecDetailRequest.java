/*
 * Requests getrecdetail.do for one recId and maps the reply to GetBrandRecDetailResponse, with a
 * cache time of 60. The url field feeds both the request URL and the cache path.
 * GetRecProductListRequest uses the same endpoint, parameter key and path shape and differs only
 * in its response class.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetBrandRecDetailResponse;

import java.util.HashMap;
import java.util.Map;

public class GetBrandRecDetailRequest extends
		Yaodian100APIPost<GetBrandRecDetailResponse> {

	private static final boolean DEBUG = false;
	private static final String TAG = GetBrandRecDetailRequest.class
			.getSimpleName();

	private String recId;
	private final String url = "getrecdetail.do";

	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<GetBrandRecDetailResponse> getResponseClass() {
		return GetBrandRecDetailResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();

		// Reads through getRecId while the cache path reads the field, so a subclass overriding
		// the getter would change the parameter but not the path.
		params.put("recid", getRecId());

		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// The field recId is sent under the lowercase key "recid", and the path is built from the
		// same value.
		return makeCachePath(url, recId);
	}

	@Override
	public long getCacheTime() {
		return 60;
	}

}
