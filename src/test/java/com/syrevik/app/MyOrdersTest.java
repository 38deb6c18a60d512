package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syrevik.app.http.request.SubmitPromptOrderRequest;
import com.syrevik.app.http.response.MyOrderResponse;
import com.syrevik.app.http.response.OrderDetailsResponse;
import com.syrevik.app.http.response.SubmitPromptOrderResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My orders: the two tabs, an order's details, and cancelling it. */
public class MyOrdersTest extends ShopTestBase {

	/** Places an order for the logged-in user as the confirmation screen's buy-now submit does; returns its number. */
	static String placeOrder(ShopTestBase test, String productId, String specId, String amount) {
		test.addAddress("王五", "世纪大道100号");
		SubmitPromptOrderRequest order = new SubmitPromptOrderRequest();
		order.setProductId(productId);
		order.setProductspecId(specId);
		order.setAmount(amount);
		order.setAddressed("");
		order.setCodtype("cash");
		order.setBonus("0");
		return ((SubmitPromptOrderResponse) test.call(order)).getOrderInfo().getOrderId();
	}

	/** Opens my orders and waits for the server's one-month list. */
	static MyOrderActivity openMyOrders() {
		MyOrderActivity orders = open(MyOrderActivity.class, "from", 5).get();
		ListView list = orders.findViewById(R.id.order_list);
		settle(() -> list.getAdapter() != null && list.getCount() > 0);
		return orders;
	}

	/** The screen a tap on the row opens, started with the intent the list put. */
	static OrderDetailsActivity tap(MyOrderActivity orders, int position) {
		((ListView) orders.findViewById(R.id.order_list)).performItemClick(null, position, position);
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
		settle(() -> text(details, R.id.pay_value).length() > 0);
		return details;
	}

	/**
	 * A new order is listed in the one-month tab (none in history); a tap shows its address,
	 * money lines, product and gift, with the cancel button; the product opens its page.
	 */
	@Test
	public void placedOrderIsListedAndOpensWithItsDetails() {
		loginNewUser();
		String orderNo = placeOrder(this, "P1001", "S10011", "2");
		MyOrderActivity orders = openMyOrders();
		ListView list = orders.findViewById(R.id.order_list);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(orderNo, text(row, R.id.order_id));
		assertEquals("待处理", text(row, R.id.order_state));
		assertEquals("￥69.80", text(row, R.id.order_value));
		assertEquals("货到付款-现金", text(row, R.id.pay_type));
		orders.findViewById(R.id.history_order).performClick();
		assertEquals(View.VISIBLE, orders.findViewById(R.id.no_order).getVisibility());
		orders.findViewById(R.id.month_order).performClick();

		OrderDetailsActivity details = tap(orders, 0);
		assertEquals(orderNo, text(details, R.id.order_id));
		assertEquals("王五", text(details, R.id.consignee));
		assertEquals("世纪大道100号", text(details, R.id.detailedAddress));
		assertEquals("13800138000", text(details, R.id.cellphone));
		assertEquals("￥59.80", text(details, R.id.order_price));
		assertEquals("￥10.00", text(details, R.id.order_freight));
		assertEquals("￥69.8", text(details, R.id.pay_value));
		assertEquals(View.VISIBLE, details.findViewById(R.id.cancel_order).getVisibility());
		ListView products = details.findViewById(R.id.order_list);
		ListView gifts = details.findViewById(R.id.gift_list);
		assertEquals(1, products.getCount());
		assertEquals(1, gifts.getCount());
		View product = products.getAdapter().getView(0, null, products);
		assertEquals("维生素C咀嚼片 橙味／60片 ￥29.90 2", text(product, R.id.product_name) + " " + text(product, R.id.specifications) + " "
				+ text(product, R.id.price) + " " + text(product, R.id.num));
		assertEquals(View.GONE, product.findViewById(R.id.categoryIcon).getVisibility());
		View gift = gifts.getAdapter().getView(0, null, gifts);
		assertEquals("随身药盒", text(gift, R.id.product_name));
		assertEquals(View.VISIBLE, gift.findViewById(R.id.categoryIcon).getVisibility());

		products.performItemClick(null, 0, 0);
		Intent page = shadowOf(details).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("P1001", page.getStringExtra("productId"));
	}

	/**
	 * A tap in the history tab (the demo account's orders) opens the order of that row, not of that place in the full
	 * list; a finished order offers no cancel.
	 */
	@Test
	public void historyTabOpensTheOrderTappedThere() {
		startSession();
		loginAs("demo");
		MyOrderActivity orders = openMyOrders();
		orders.findViewById(R.id.history_order).performClick();
		OrderDetailsActivity old = tap(orders, 0);
		assertEquals("O201912010001", text(old, R.id.order_id));
		assertEquals("已完成", text(old, R.id.order_state));
		assertEquals(View.GONE, old.findViewById(R.id.cancel_order).getVisibility());
	}

	/** An order's details keep a whole address and product name, and the order list a whole status. */
	@Test
	public void detailsReplyKeepsWholeAddressesAndNames() throws Exception {
		OrderDetailsResponse details = parse(OrderDetailsResponse.class, "<order><address>C&amp;D</address><product><productname>C&amp;D"
				+ "</productname><producttype>0</producttype><productimaeurl>u</productimaeurl></product></order>");
		assertEquals("C&D C&D", details.getOrderDetailsBean().getAddress() + " " + details.getProductList().get(0).getProductName());
		assertEquals("C&D", parse(MyOrderResponse.class, "<order><type_ID>1</type_ID><orderstatus>C&amp;D</orderstatus></order>")
				.getOrders().get(0).getOrderStatus());
	}
}
