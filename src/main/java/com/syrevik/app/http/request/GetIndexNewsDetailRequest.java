/*
 * Requests one news item by id from getNews.do and maps the reply to GetIndexNewsDetailResponse,
 * with a cache time of 10. The nid field is sent under the key "newsid" and is joined into the
 * cache path.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetIndexNewsDetailResponse;

import java.util.HashMap;
import java.util.Map;

public class GetIndexNewsDetailRequest extends
		Yaodian100APIPost<GetIndexNewsDetailResponse> {
	private static final String TAG = GetIndexNewsDetailRequest.class
			.getSimpleName();
	private static final boolean DEBUG = false;
	private String nid;

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "getNews.do";
	}

	@Override
	public Class<GetIndexNewsDetailResponse> getResponseClass() {
		return GetIndexNewsDetailResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();

		// The field name nid differs from the parameter key newsid.
		params.put("newsid", nid);

		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// Joins the id onto the endpoint name as a single argument: nid "42" gives "getNews.do42",
		// and an unset nid gives "getNews.donull" by Java string concatenation.
		return makeCachePath("getNews.do" + nid);
	}

	@Override
	public long getCacheTime() {
		return 10;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

}
