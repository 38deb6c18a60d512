/*
 * Runs each request along one path: request() hands it to the pool, execute() either parses the
 * cached file or calls send() and parses the fetched bytes, and the result or the ApiException is
 * posted to the main looper. Subclasses supply the context the request builds its URL from, the
 * headers and the form parameters, and send() reaches those hooks by casting the request to Q.
 * Every call in flight shares one Parser, one Cache and one CookieStore.
 */
package com.britenix.android.library.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.britenix.android.library.api.parser.ParseException;
import com.britenix.android.library.api.parser.Parser;
import com.britenix.android.library.cache.Cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends API requests on the thread pool and calls back on the main looper. A request whose cache
 * time is not Cache.EXPIRED is answered from a still valid cached body, and its fetched body is
 * cached. Cookies go through the CookieStore handed in.
 */
public abstract class ApiClient<C extends ApiContext, R extends ApiResponse, Q extends ApiRequest<? extends R, C>> {

	private static final String ENCODING = "UTF-8";
	/** Connect and socket timeout, in milliseconds. */
	private static final int TIMEOUT = 30 * 1000;

	private Parser parser;
	private ThreadPoolExecutor threadPool;
	private Cache cache;
	private CookieStore cookieStore;
	/**
	 * Bound to the main looper when the client is built, so callbacks run on the UI thread
	 * whichever thread created the client.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ApiClient(Context context, Parser parser, ThreadPoolExecutor threadPool,
			Cache cache, CookieStore cookieStore) {
		this.parser = parser;
		this.threadPool = threadPool;
		this.cache = cache;
		this.cookieStore = cookieStore;
	}

	public abstract C getApiContext();

	protected abstract Header[] makeRequestHeaders(Q request);

	protected abstract Map<String, String> makeRequestParam(Q request);

	/**
	 * Returns at once; the callback runs later on the main looper.
	 */
	public <T extends R> void request(final ApiRequest<T, C> request,
			final ApiCallback<T> callback) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final T response = execute(request);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Reads the success flag the parser left on the response, so a parsed
							// body that reports failure goes to onFail and not to onException.
							if (response.isSuccess()) {
								callback.onSuccess(response);
							} else {
								callback.onFail(response);
							}
						}
					});
				} catch (final ApiException e) {
					// Execute has already wrapped IO and parse failures, so connection, status and
					// parse errors all arrive through this one onException path.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onException(e);
						}
					});
				}
			}
		});
	}

	private <T extends R> T execute(ApiRequest<T, C> request) throws ApiException {
		// The same key names the entry that is read and the one that is written, so one relative
		// path or URL maps to one file.
		String key = request.getCacheRelativePathOrURL();
		long cacheTime = request.getCacheTime();
		try {
			// For example, a cache time of 60 with a file written 30 s ago is parsed from disk. An
			// EXPIRED time never passes this test, so that request always goes to the network.
			if (cache.isValid(key, cacheTime)) {
				return parser.parse(cache.getCacheFile(key), request.getResponseClass());
			}
			// The body is kept as bytes so it can be parsed and then written to the cache
			// unchanged.
			byte[] body = send(request);
			T response = parser.parse(new ByteArrayInputStream(body),
					request.getResponseClass());
			// Runs only after parsing has succeeded, so a body that throws ParseException never
			// lands in the cache.
			if (cacheTime != Cache.EXPIRED) {
				cache.put(key, body);
			}
			return response;
		} catch (IOException e) {
			throw new ApiException(e);
		} catch (ParseException e) {
			throw new ApiException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private byte[] send(ApiRequest<?, C> request) throws IOException, ApiException {
		// The hooks take Q, so the request given to request() is expected to be of the subclass's
		// own request type.
		Q q = (Q) request;
		String url = request.getRequestURL(getApiContext());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// makeRequestParam must not return null. An empty map gives no query string, or an empty
		// form body for a POST.
		for (Entry<String, String> entry : makeRequestParam(q).entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		HttpRequestBase httpRequest;
		// Only HttpGet selects GET. Any other class, null included, is sent as a form POST.
		if (request.getHttpRequestClass() == HttpGet.class) {
			if (!params.isEmpty()) {
				// Uses "&" when the URL already has a query, so "a.do?x=1" with k=v gives
				// "a.do?x=1&k=v".
				url += (url.indexOf('?') < 0 ? "?" : "&")
						+ URLEncodedUtils.format(params, ENCODING);
			}
			httpRequest = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, ENCODING));
			httpRequest = post;
		}
		httpRequest.setHeaders(makeRequestHeaders(q));

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		// A new client is built for each call, with both timeouts at 30 s. Cookies carry over
		// between calls only through the shared store.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		httpClient.setCookieStore(cookieStore);
		try {
			HttpResponse response = httpClient.execute(httpRequest);
			int status = response.getStatusLine().getStatusCode();
			// Any status other than 200, other 2xx codes included, fails the request without
			// reading the body.
			if (status != HttpStatus.SC_OK) {
				throw new ApiException("HTTP status " + status + " from " + url);
			}
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			// Shutting down in finally releases the connection whether the body was read or the
			// status check threw.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
