/*
 * Tests the API client's caching and status handling against a local JDK HttpServer that counts
 * every request it receives. Each test builds a GetWeblogidRequest aimed at that server with a
 * chosen cache time. The hit count then shows whether the client reached the network or answered
 * from its cache.
 */
package com.syrevik.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrevik.app.ShopTestBase;
import com.syrevik.app.http.request.GetWeblogidRequest;
import com.syrevik.app.http.response.GetWeblogidResponse;
import com.britenix.android.library.api.ApiException;
import com.britenix.android.library.cache.Cache;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Yaodian100APIClientTest extends ShopTestBase {
	private HttpServer counting;
	/**
	 * Incremented on the server's handler thread and read on the test thread, hence atomic.
	 */
	private final AtomicInteger hits = new AtomicInteger();

	/** Answers getweblogid.do with an id, anything else with 500. */
	@Before
	public void startCountingServer() throws Exception {
		// Port 0 lets the system pick a free port, which call() reads back through getAddress().
		counting = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		counting.createContext("/", exchange -> {
			hits.incrementAndGet();
			byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result>true</result>"
					+ "<desc>ok</desc><weblogid>WL1</weblogid></response>").getBytes(StandardCharsets.UTF_8);
			boolean known = exchange.getRequestURI().getPath().equals("/getweblogid.do");
			// The same XML body goes out with either status, so a failure can come only from the
			// status code, not from the body.
			exchange.sendResponseHeaders(known ? 200 : 500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		counting.start();
	}

	@After
	public void stopCountingServer() {
		counting.stop(0);
	}

	/** A fresh cached body answers without a call; an EXPIRED request goes to the server even so. */
	@Test
	public void expiredIsNeverReusedAndAFreshBodyComesFromTheCache() throws Exception {
		call("/getweblogid.do", 60);
		GetWeblogidResponse cached = (GetWeblogidResponse) call("/getweblogid.do", 60);
		// Two calls with a cache time of 60 reach the server once. The second is served from the
		// cache and still parses to WL1.
		assertEquals(1, hits.get());
		assertEquals("WL1", cached.getWeblogid().getWeblogid());

		// Cache.EXPIRED forces a network trip despite the fresh cached entry, so the count rises
		// to 2.
		call("/getweblogid.do", Cache.EXPIRED);
		assertEquals(2, hits.get());
	}

	@Test
	public void aStatusOtherThan200IsAnException() throws Exception {
		// call() returns the exception instead of throwing it, so the test checks its type.
		assertTrue(call("/gone.do", Cache.EXPIRED) instanceof ApiException);
	}

	/** A weblogid request to the counting server: the response or the exception. */
	private Object call(final String path, final long cacheTime) {
		return call(new GetWeblogidRequest() {
			@Override
			public String getRequestURL(Yaodian100APIContext context) {
				return "http://127.0.0.1:" + counting.getAddress().getPort() + path;
			}

			@Override
			public long getCacheTime() {
				return cacheTime;
			}
		});
	}
}
