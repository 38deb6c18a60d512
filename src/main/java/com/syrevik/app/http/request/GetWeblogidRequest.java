/*
 * Requests a weblog id from getweblogid.do and signs each call. The parameters carry a fixed
 * source id, the current local time as a 14-digit yyyyMMddHHmmss string, and a sign from
 * DefaultTools.md5 over the source id followed by that time. getTextParams calls getFormattedTime
 * and then getSign, so each call produces a fresh time and sign. The cache time is Cache.EXPIRED.
 */
package com.syrevik.app.http.request;

import com.syrevik.app.http.Yaodian100APIContext;
import com.syrevik.app.http.response.GetWeblogidResponse;
import com.britenix.android.library.cache.Cache;
import com.britenix.android.library.tools.DefaultTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GetWeblogidRequest extends Yaodian100APIPost<GetWeblogidResponse> {

	private static final String TAG = GetWeblogidRequest.class.getSimpleName();
	private static final boolean DEBUG = false;
	private final String url = "getweblogid.do";

	@Override
	public String getRequestURL(Yaodian100APIContext context) {
		return context.getServer() + url;
	}

	@Override
	public Class<GetWeblogidResponse> getResponseClass() {
		return GetWeblogidResponse.class;
	}

	@Override
	public Map<String, String> getTextParams(Yaodian100APIContext context) {
		String sourceid = "APP_YEK_SYREVIK";
		// Computed once and reused for both the t parameter and the sign, so the two match even if
		// the call crosses a second boundary.
		String t = getFormattedTime("yyyyMMddHHmmss");

		Map<String, String> params = new HashMap<String, String>();
		params.put("sourceid", sourceid);
		params.put("t", t);
		// The sign input is sourceid followed directly by t, with no separator.
		params.put("sign", getSign(sourceid, t));

		return params;
	}

	@Override
	public String getCacheRelativePathOrURL() {
		return makeCachePath(url);
	}

	@Override
	public long getCacheTime() {
		return Cache.EXPIRED;
	}

	private String getFormattedTime(String format) {
		SimpleDateFormat df;
		try {
			// The SimpleDateFormat constructor throws IllegalArgumentException for a bad pattern,
			// and null is returned then; the pattern passed from getTextParams is valid.
			df = new SimpleDateFormat(format);
		} catch (final IllegalArgumentException e) {
			return null;
		}
		// A new formatter each call, using the default time zone and locale.
		return df.format(new Date());
	}

	private String getSign(String sourceid, String t) {
		return DefaultTools.md5(sourceid + t);
	}
}
