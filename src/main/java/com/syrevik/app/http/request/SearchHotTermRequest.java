/*
 * Requests hot search terms with a POST to searchhotterm.do that carries no text parameters and is
 * parsed as SearchHotTermResponse.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.SearchHotTermResponse;

import java.util.HashMap;
import java.util.Map;

public class SearchHotTermRequest extends
		Yaodian100APIPost<SearchHotTermResponse> {

	@SuppressWarnings("unused")
	private static final String TAG = SearchHotTermRequest.class
			.getSimpleName();

	private final String url = "searchhotterm.do";
	
	

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<SearchHotTermResponse> getResponseClass() {
		return SearchHotTermResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		return new HashMap<String, String>();
	}

	@Override
	public String getCacheRelativePathOrURL() {
		// With no parameters the cache path is the endpoint alone, so every instance shares one
		// entry, held for 60.
		return makeCachePath(url);
	}

	@Override
	public long getCacheTime() {
		return 60;
	}
}
