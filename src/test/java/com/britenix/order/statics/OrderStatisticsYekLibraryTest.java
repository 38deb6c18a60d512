/*
 * Runs a local statistics server that parses form posts and answers by path, and checks that
 * OrderStatisticsYekLibrary stores an order the server refuses in staticorder.db and resends it
 * once a session has been registered. The server's handler threads and the test thread share the
 * up flag, the registration count and the list of accepted forms. The calls must come in this
 * order: the server starts in @Before, then setParameter, then each sendOrder, which calls
 * userInfo before sendOrderInfo.
 */
package com.britenix.order.statics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.britenix.order.db.OrderSubmitDbHelper;
import com.sun.net.httpserver.HttpServer;
import com.syrevik.app.ShopTestBase;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OrderStatisticsYekLibraryTest extends ShopTestBase {
	private HttpServer statistics;
	/**
	 * While false, every path gets the fail reply; the test sets it to true to let registration
	 * and orders through.
	 */
	private volatile boolean up;
	/**
	 * Counts every /client request, refused or not; the test waits for exact totals of this count.
	 */
	private volatile int registrations;
	/**
	 * Synchronized because handler threads add forms while the test thread reads the size.
	 */
	private final List<Map<String, String>> accepted = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The statistics server: refuses everything until up, then registers "s1" and accepts orders. */
	@Before
	public void startStatisticsServer() throws Exception {
		statistics = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		statistics.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Splitting with a limit of 2 keeps any '=' inside a value; a pair with no '=' is
			// dropped.
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
			String path = exchange.getRequestURI().getPath();
			// The reply for any other path, and for every path while the server is down.
			String reply = "<result>fail</result><desc>down</desc>";
			// Registration is counted before the up check, so refused attempts raise the count
			// too.
			if (path.equals("/client")) {
				registrations++;
				if (up) {
					reply = "<result>success</result><desc>ok</desc><sessionid>s1</sessionid>";
				}
			} else if (up && path.equals("/time")) {
				reply = "<time>2024-05-01 12:30:00</time>";
			} else if (up && path.equals("/order")) {
				accepted.add(form);
				reply = "<result>success</result><desc>ok</desc>";
			}
			// Every reply has the same XML declaration and response root around its fields.
			byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + reply + "</response>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		statistics.start();
	}

	@After
	public void stopStatisticsServer() {
		statistics.stop(0);
	}

	/**
	 * An order the server refuses is stored; the next order registers a session first, and both
	 * go out with it, the stored one is deleted once accepted. The database stays open for the other
	 * threads that use it meanwhile.
	 */
	@Test
	public void refusedOrderIsStoredAndDeletedOnceResentAndAccepted() {
		Context context = app;
		String base = "http://127.0.0.1:" + statistics.getAddress().getPort();
		OrderStatisticsYekLibrary.setParameter(context, "buyer", "APP", "android", "src", "src", "2.0.3",
				"1.0", base + "/order", base + "/client", base + "/time");
		// setParameter's registration and that of its resend of the (empty) store
		settle(() -> registrations == 2);
		// Opened through the helper's shared instance before any order is sent; the count at the
		// end goes through this same handle.
		SQLiteDatabase shared = OrderSubmitDbHelper.getInstance(context).getWritableDatabase();

		sendOrder(context, "A100");
		// While the server is down the order adds two more registrations and ends up as one stored
		// row.
		settle(() -> registrations == 4 && storedOrders(context) == 1);

		up = true;
		sendOrder(context, "B200");
		// Once the server is up, sending B200 also resends the stored A100; both are accepted and
		// the store is emptied.
		settle(() -> accepted.size() == 2 && storedOrders(context) == 0);

		// The two orders may arrive in either order, so the resent one is picked out by its order
		// id.
		Map<String, String> resent = accepted.get(0).get("orderid").equals("A100") ? accepted.get(0) : accepted.get(1);
		// Even after the server decodes the form once, the item name is still percent-encoded
		// UTF-8, and fields that were never set become empty elements.
		assertEquals("<list><item><code>P1</code><name>%E8%A1%AC%E8%A1%AB</name><price>9.9</price>"
				+ "<quantity>2</quantity><color></color><size></size></item></list>", resent.get("itemdata"));
		for (Map<String, String> order : accepted) {
			assertEquals("s1", order.get("sessionid"));
		}
		assertEquals(0, DatabaseUtils.queryNumEntries(shared, "staticorder"));
	}

	/**
	 * Builds a one-item order for the user "buyer" and sends it with an empty fourth argument.
	 */
	private void sendOrder(Context context, String orderid) {
		DefaultOrder order = new DefaultOrder();
		order.setOrderid(orderid);
		order.setUsername("buyer");
		order.setFullname("Li");
		DefaultOrderItem item = new DefaultOrderItem();
		item.setCode("P1");
		item.setName("衬衫");
		item.setPrice("9.9");
		item.setQuantity("2");
		List<DefaultOrderItem> items = new ArrayList<DefaultOrderItem>();
		items.add(item);
		order.setOrderItemsList(items);
		OrderStatisticsYekLibrary.userInfo(context, order);
		OrderStatisticsYekLibrary.getInstance().sendOrderInfo(context, order, "buyer", "");
	}

	/**
	 * Opens its own read-only connection by file path on every call and closes it, apart from the
	 * shared handle.
	 */
	private static long storedOrders(Context context) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("staticorder.db").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, "staticorder");
		} finally {
			db.close();
		}
	}
}
