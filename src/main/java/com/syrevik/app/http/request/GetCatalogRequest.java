/*
 * Asks getcat.do for the entry named by catid and maps the reply to GetCatalogResponse, with a
 * cache time of 60. catid is set with setCatid before the request is built and is read at call
 * time for both the parameter and the cache path.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetCatalogResponse;

import java.util.HashMap;
import java.util.Map;

public class GetCatalogRequest extends
		Yaodian100APIPost<GetCatalogResponse> {
	private static final String TAG = GetCatalogRequest.class
			.getSimpleName();
	private static final boolean DEBUG = false;

	private String catid;
	private final String url = "getcat.do";

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<GetCatalogResponse> getResponseClass() {
		return GetCatalogResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();

		// An unset catid is still sent as a key mapped to null.
		params.put("catid", catid);

		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// Each catid gets its own path arguments; all instances with an unset catid share the same
		// ones.
		return makeCachePath(url, catid);
	}

	@Override
	public long getCacheTime() {
		return 60;
	}

}
