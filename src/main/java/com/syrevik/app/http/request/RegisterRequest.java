/*
 * Describes the registration POST to register.do on the context's server, with the answer parsed
 * into RegisterResponse. The five setters fill the form fields, which getTextParams reads only
 * when the request is built, so all of them need setting first.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.RegisterResponse;
import com.britenix.android.library.cache.Cache;

import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends Yaodian100APIPost<RegisterResponse> {

	private String userid;
	private String password;
	private String phoneno;
	private String email;
	private String registertype;
	private final String url = "register.do";

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRegistertype(String registertype) {
		this.registertype = registertype;
	}

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		// The server text and the path are concatenated with nothing between them.
		return context.getServer() + url;
	}

	@Override
	public Class<RegisterResponse> getResponseClass() {
		return RegisterResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		// All five keys are always put. A field never set goes as a null value rather than being
		// left out.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("password", password);
		params.put("phoneno", phoneno);
		params.put("email", email);
		params.put("registertype", registertype);
		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		return makeCachePath(url);
	}

	@Override
	public long getCacheTime() {
		// Same Cache.EXPIRED time as login and logout.
		return Cache.EXPIRED;
	}
}
