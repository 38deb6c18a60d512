/*
 * Describes the logout POST to logout.do on the context's server. It sends the userid and password
 * set beforehand and parses the answer into LogoutResponse. getTextParams reads the fields at call
 * time, so the setters need to run first.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.LogoutResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class LogoutRequest extends Yaodian100APIPost<LogoutResponse> {

	private String userid;
	private String password;
	private final String url = "logout.do";

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		// The server text is joined directly to the path, so it needs whatever trailing separator
		// the URL requires.
		return context.getServer() + url;
	}

	@Override
	public Class<LogoutResponse> getResponseClass() {
		return LogoutResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("password", password);
		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		return makeCachePath(url);
	}

	@Override
	public long getCacheTime() {
		// Same cache time as login, under a cache path made from logout.do.
		return Cache.EXPIRED;
	}
}
