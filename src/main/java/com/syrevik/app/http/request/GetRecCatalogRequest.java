/*
 * Requests getcatrec.do with a reccatid and maps the reply to GetRecCatalogResponse, with a cache
 * time of 10. GetRecCatalogryListRequest sends the same parameter to getcatrecdetail.do instead.
 * The distinct url values keep the two cache paths apart for the same reccatid.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetRecCatalogResponse;

import java.util.HashMap;
import java.util.Map;

public class GetRecCatalogRequest extends
		Yaodian100APIPost<GetRecCatalogResponse> {
	private static final String TAG = GetRecCatalogRequest.class
			.getSimpleName();
	private static final boolean DEBUG = false;
	private String reccatid;
	private final String url = "getcatrec.do";

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<GetRecCatalogResponse> getResponseClass() {
		return GetRecCatalogResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();

		// An unset reccatid is still sent, mapped to null.
		params.put("reccatid", reccatid);

		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// The url field feeds both this path and getRequestURL, so the endpoint and the path move
		// together.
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
