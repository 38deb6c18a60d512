/*
 * Fetches the entry named by recid from getrec.do and maps it to GetWeeklyRecResponse, with a
 * cache time of 10. It matches GetBillboardsRequest in endpoint, parameter and path shape and
 * differs only in its response class.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetWeeklyRecResponse;

import java.util.HashMap;
import java.util.Map;

public class GetWeeklyRecRequest extends
		Yaodian100APIPost<GetWeeklyRecResponse> {

	private static final boolean DEBUG = false;
	private static final String TAG = GetWeeklyRecRequest.class
			.getSimpleName();

	private String recid;

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "getrec.do";
	}

	@Override
	public Class<GetWeeklyRecResponse> getResponseClass() {
		return GetWeeklyRecResponse.class;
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
		// The same recid gives the same path arguments as GetBillboardsRequest.
		return makeCachePath("getrec.do", recid);
	}

	@Override
	public long getCacheTime() {
		// Same short time as the other getrec.do reads here.
		return 10;
	}
}
