/*
 * Requests getrec.do with a fixed recid and maps the reply to GetBrandRecResponse. There is no
 * caller input, so every instance sends the same parameters and the same cache path arguments.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetBrandRecResponse;

import java.util.HashMap;
import java.util.Map;

public class GetBrandRecRequest extends
		Yaodian100APIPost<GetBrandRecResponse> {

	private static final boolean DEBUG = false;
	private static final String TAG = GetBrandRecRequest.class
			.getSimpleName();

	private final String  url = "getrec.do";

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<GetBrandRecResponse> getResponseClass() {
		return GetBrandRecResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();

		// Fixed value; callers cannot choose a different entry through this class.
		params.put("recid", "mobile_brand_rec");

		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// Uses the literal "mobile_brand" rather than the parameter value, so changing one does
		// not change the other.
		return makeCachePath(url, "mobile_brand");
	}

	@Override
	public long getCacheTime() {
		return 60;
	}

}
