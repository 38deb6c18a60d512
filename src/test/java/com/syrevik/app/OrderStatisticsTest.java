package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Order statistics as the app joins them, against the statistics endpoints of the shop server. */
public class OrderStatisticsTest extends ShopTestBase {

	/**
	 * The home screen sets the library up; an order placed then reaches the statistics server with its buyer, address,
	 * amount and items (the gift included), under the session the registration gave.
	 */
	@Test
	public void placedOrderReachesTheStatisticsServer() {
		String user = loginNewUser();
		open(IndexActivity.class, "from", 1);
		settle(() -> received(user, "client") != null);

		addAddress("王五", "世纪大道100号");
		String orderNo = text(SubmitOrderTest.submit(SubmitOrderTest.buyNow("维生素C咀嚼片", "P1001", "S10011", "2", "600")), R.id.order_no);

		settle(() -> received(user, "order") != null);
		Map<String, String> sent = received(user, "order");
		assertEquals(orderNo, sent.get("orderid"));
		assertEquals("69.80", sent.get("amount"));
		assertEquals("王五 13800138000 北京市 北京市 海淀区 世纪大道100号", sent.get("fullname") + " " + sent.get("cellphone") + " "
				+ sent.get("province") + " " + sent.get("city") + " " + sent.get("county") + " " + sent.get("address"));
		assertEquals("<list><item><code>P1001</code><name>%E7%BB%B4%E7%94%9F%E7%B4%A0C%E5%92%80%E5%9A%BC%E7%89%87</name>"
				+ "<price>29.90</price><quantity>2</quantity><color>%E6%A9%99%E5%91%B3</color><size>60%E7%89%87</size></item>"
				+ "<item><code>G2001</code><name>%E9%9A%8F%E8%BA%AB%E8%8D%AF%E7%9B%92</name><price>0</price><quantity>2</quantity>"
				+ "<color>%E8%93%9D%E8%89%B2</color><size>%E5%B0%8F%E5%8F%B7</size></item></list>", sent.get("itemdata"));
		assertEquals(received(user, "client").get("_sessionid"), sent.get("sessionid"));
		assertTrue(sent.get("ordertime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	/** The last request of the kind the statistics server received for the user, or null. */
	private static Map<String, String> received(String user, String endpoint) {
		List<Map<String, String>> all = server.getStatReceived();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (endpoint.equals(all.get(i).get("_endpoint")) && user.equals(all.get(i).get("username"))) {
				return all.get(i);
			}
		}
		return null;
	}
}
