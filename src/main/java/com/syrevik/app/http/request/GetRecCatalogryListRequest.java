/*
 * Requests getcatrecdetail.do with a reccatid and maps the reply to GetRecCatalogryListResponse,
 * with a cache time of 10. It mirrors GetRecCatalogRequest except for the endpoint and the
 * response class. reccatid must be set through setReccatid before the parameters or the cache path
 * are built.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetRecCatalogryListResponse;

import java.util.HashMap;
import java.util.Map;

public class GetRecCatalogryListRequest extends
		Yaodian100APIPost<GetRecCatalogryListResponse> {
	private static final String TAG = GetRecCatalogryListRequest.class
			.getSimpleName();
	private static final boolean DEBUG = false;
	private String reccatid;
	/**
	 * Differs from GetRecCatalogRequest's getcatrec.do, which keeps their cache paths apart for
	 * the same reccatid.
	 */
	private final String url = "getcatrecdetail.do";

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<GetRecCatalogryListResponse> getResponseClass() {
		return GetRecCatalogryListResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();

		// An unset reccatid is still put into the map, mapped to null.
		params.put("reccatid", reccatid);

		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// Each reccatid gets its own path under this endpoint.
		return makeCachePath(url, reccatid);
	}

	@Override
	public long getCacheTime() {
		return 10;
	}

	public String getReccatid() {
		return reccatid;
	}

	public void setReccatid(String reccatid) {
		this.reccatid = reccatid;
	}
}
