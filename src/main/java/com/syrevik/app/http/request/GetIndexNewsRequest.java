/*
 * Fetches getNews list data from listNewsAll.do with no parameters and maps the reply to
 * GetIndexNewsResponse, with a cache time of 10. It has no fields, so every instance is the same
 * request.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetIndexNewsResponse;

import java.util.HashMap;
import java.util.Map;

public class GetIndexNewsRequest extends
		Yaodian100APIPost<GetIndexNewsResponse> {
	private static final String TAG = GetIndexNewsRequest.class
			.getSimpleName();
	private static final boolean DEBUG = false;

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + "listNewsAll.do";
	}

	@Override
	public Class<GetIndexNewsResponse> getResponseClass() {
		return GetIndexNewsResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		// A new empty map on each call, so a caller adding entries does not affect later calls.
		return new HashMap<String, String>();
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// The path comes from the endpoint name alone, since nothing else varies.
		return makeCachePath("listNewsAll.do");
	}

	@Override
	public long getCacheTime() {
		return 10;
	}

}
