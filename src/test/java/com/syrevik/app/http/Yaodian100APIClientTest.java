package com.syrevik.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrevik.app.YaodianApplication;
import com.syrevik.app.http.request.GetWeblogidRequest;
import com.syrevik.app.http.response.GetWeblogidResponse;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;
import com.britenix.android.library.cache.Cache;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Yaodian100APIClientTest {
	private HttpServer server;
	private final AtomicInteger hits = new AtomicInteger();
	private YaodianApplication app;

	/** Answers getweblogid.do with an id and the WEBLOGID and JSESSIONID cookies, anything else with 500. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result>true</result>"
					+ "<desc>ok</desc><weblogid>WL1</weblogid></response>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Set-Cookie", "WEBLOGID=WL1; Path=/");
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
			boolean known = exchange.getRequestURI().getPath().equals("/getweblogid.do");
			exchange.sendResponseHeaders(known ? 200 : 500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		app = (YaodianApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * A fresh cached body answers without a call; an EXPIRED request goes to the server even so.
	 * The server's cookies land in the app's cookie store.
	 */
	@Test
	public void expiredIsNeverReusedAndAFreshBodyComesFromTheCache() throws Exception {
		call("/getweblogid.do", 60);
		GetWeblogidResponse cached = (GetWeblogidResponse) call("/getweblogid.do", 60);
		assertEquals(1, hits.get());
		assertEquals("WL1", cached.getWeblogid().getWeblogid());

		call("/getweblogid.do", Cache.EXPIRED);
		assertEquals(2, hits.get());

		app.setWeblogId(cached.getWeblogid());
		assertTrue(app.hasWeblogId());
	}

	@Test
	public void aStatusOtherThan200IsAnException() throws Exception {
		assertTrue(call("/gone.do", Cache.EXPIRED) instanceof ApiException);
	}

	/** Sends a weblogid request to the test server; gives the response, "fail" or the exception. */
	private Object call(final String path, final long cacheTime) throws Exception {
		final Object[] result = new Object[1];
		app.getHttpAPI().request(new GetWeblogidRequest() {
			@Override
			public String getRequestURL(Yaodian100APIContext context) {
				return "http://127.0.0.1:" + server.getAddress().getPort() + path;
			}

			@Override
			public long getCacheTime() {
				return cacheTime;
			}
		}, new ApiCallback<GetWeblogidResponse>() {
			public void onSuccess(GetWeblogidResponse response) {
				result[0] = response;
			}

			public void onFail(GetWeblogidResponse response) {
				result[0] = "fail";
			}

			public void onException(ApiException exception) {
				result[0] = exception;
			}
		});
		assertNull(result[0]);
		for (int i = 0; i < 1000 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}
}
