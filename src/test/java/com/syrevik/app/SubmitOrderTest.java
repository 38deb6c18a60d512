/*
 * Exercises checkout end to end against the test server. Orders are placed from the cart or by
 * buying one product at once. Each is checked on the accomplished screen and again through the
 * order-list and order-detail requests; parsing and request-parameter checks follow. submit and
 * buyNow are static helpers that other tests can reuse. The two checkout tests log in a new user
 * and add an address first, so the confirmation has a consignee to show.
 */
package com.syrevik.app;

import static com.syrevik.app.OrderConfirmationTest.openFromCart;
import static com.syrevik.app.OrderConfirmationTest.pick;
import static com.syrevik.app.OrderConfirmationTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syrevik.app.http.request.AddressListRequest;
import com.syrevik.app.http.request.MyOrderRequest;
import com.syrevik.app.http.request.OrderDetailsRequest;
import com.syrevik.app.http.request.ShopcarListRequest;
import com.syrevik.app.http.request.SubmitOrderRequest;
import com.syrevik.app.http.response.MyOrderResponse;
import com.syrevik.app.http.response.OrderDetailsResponse;
import com.syrevik.app.http.response.ShopcarListResponse;
import com.syrevik.app.http.response.SubmitOrderResponse;
import com.syrevik.app.http.response.SubmitPromptOrderResponse;
import com.syrevik.app.pojo.MyOrderBean;
import com.syrevik.app.pojo.OrderDetailsBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Checkout: the confirmation for buying at once, and the order submitted, placed by the server and shown as accomplished. */
public class SubmitOrderTest extends ShopTestBase {

	/** Submits the confirmation and opens the screen it starts next. */
	static OrderAccomplishActivity submit(OrderVerifyActivity a) {
		a.findViewById(R.id.action).performClick();
		// The click starts the next screen asynchronously. The helper waits with peek, which
		// leaves the intent in place for the get below.
		settle(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The confirmation must finish itself as it hands over to the accomplished screen.
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderAccomplishActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(OrderAccomplishActivity.class, next).setup().get();
	}

	/** The confirmation for buying the product at once, started as product details starts it. */
	static OrderVerifyActivity buyNow(String name, String productId, String specId, String amount, String weight) {
		// The extras mirror what product details puts in its intent; from, causeId and clickId are
		// the same fixed values in every call.
		OrderVerifyActivity a = open(OrderVerifyActivity.class, "from", 1, "causeId", "121", "clickId", "1004", "productname", name,
				"productid", productId, "productspectid", specId, "amount", amount, "weight", weight).get();
		// The total to pay is filled from the server's reply, so a non-empty value serves as the
		// sign that the page has loaded.
		settle(() -> text(a, R.id.total_pay_price).length() > 0);
		return a;
	}

	/**
	 * Takes rather than peeks, so each call consumes one intent and a second call gives the one
	 * started after it.
	 */
	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void submittingPlacesTheOrderShowsItAndEmptiesTheCart() {
		loginNewUser();
		addAddress("李四", "中关村大街1号");
		// Two units of P1001 in spec S10011 go through the cart confirmation, and the accomplished
		// screen must show 69.80.
		OrderAccomplishActivity done = submit(openFromCart(addToCart("P1001", "S10011", "2")));

		// The test takes the first order in the server's list as the one just placed, and compares
		// its number with the screen.
		MyOrderBean placed = ((MyOrderResponse) call(new MyOrderRequest())).getOrders().get(0);
		assertEquals(placed.getOrderId(), text(done, R.id.order_no));
		assertEquals("￥69.80元", text(done, R.id.order_price));
		assertEquals("货到付款-现金", placed.getPayType());
		// Placing a cart order must empty both the server's cart and the app's own cart count.
		assertTrue(((ShopcarListResponse) call(new ShopcarListRequest())).getGoodsList().isEmpty());
		assertEquals(0, app.getShopCarNum());

		done.findViewById(R.id.show_order).performClick();
		Intent details = started(done);
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(placed.getOrderId(), details.getStringExtra("orderno"));
		done.findViewById(R.id.go_shopping).performClick();
		Intent home = started(done);
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
		// The home screen is reopened with from set to 1, the same value buyNow passes.
		assertEquals(1, home.getIntExtra("from", 0));
	}

	@Test
	public void buyingNowShowsTheOneProductAndItsTotalsThenPlacesItWithThePayTypeAndInvoiceChosen() {
		loginNewUser();
		addAddress("王五", "学院路2号");
		// One unit of P1003 at 159.00, weighing 900 g. The expected carriage of 0.00 and total of
		// 159.00 mean no freight is added at this price.
		OrderVerifyActivity a = buyNow("乳清蛋白粉", "P1003", "S10031", "1", "900");
		assertEquals("王五", text(a, R.id.consignee_text));
		assertEquals(1, OrderConfirmationTest.rows(a, R.id.goods_list));
		assertEquals("159.00", text(a, R.id.total_price));
		assertEquals("0.00", text(a, R.id.carriage));
		// The weight text is compared exactly, including its two leading spaces and brackets.
		assertEquals("  (重量总计900g)", text(a, R.id.weight));
		assertEquals("￥  159.00", text(a, R.id.total_pay_price));

		a.findViewById(R.id.pay_type).performClick();
		// Row 0 of the pay-type list is expected to give the POS pay type that is checked next.
		pick(a, started(a), PaytypeActivity.class, p -> tapRow(p, R.id.pay_type_list, 0));
		// The label updates only after the chooser returns, so the test waits for it.
		settle(() -> text(a, R.id.pay_type).equals("货到付款-POS机"));
		a.findViewById(R.id.invoice).performClick();
		pick(a, started(a), InvoiceActivity.class, i -> i.findViewById(R.id.person_invoice).performClick());
		OrderAccomplishActivity done = submit(a);
		assertEquals("￥159.00元", text(done, R.id.order_price));

		// The order number is read from the accomplished screen and fetched back from the server,
		// so pay type, invoice and address are checked as stored, not as displayed.
		OrderDetailsRequest request = new OrderDetailsRequest();
		request.setOrderno(text(done, R.id.order_no));
		OrderDetailsBean placed = ((OrderDetailsResponse) call(request)).getOrderDetailsBean();
		assertEquals("货到付款-POS机", placed.getPayType());
		assertEquals("个人", placed.getInvoicinfo());
		assertEquals("学院路2号", placed.getAddress());
	}

	/** The submit replies keep a whole title. */
	@Test
	public void submitRepliesKeepAWholeTitle() throws Exception {
		assertEquals("A&B", parse(SubmitOrderResponse.class, "").getTitle());
		assertEquals("A&B", parse(SubmitPromptOrderResponse.class, "").getTitle());
	}

	/** The cart's address list asks with the cart id, and the order is submitted with the coupon id it holds. */
	@Test
	public void checkoutRequestsSendTheCartAndCouponIds() {
		AddressListRequest addresses = new AddressListRequest();
		addresses.setShopcartId("C1");
		SubmitOrderRequest order = new SubmitOrderRequest();
		order.setCouponId("Q1");
		// Both values are joined so that one assertion checks the cart id under cartid and the
		// coupon id under couponed. getTextParams is called with a null context.
		assertEquals("C1 Q1", addresses.getTextParams(null).get("cartid") + " " + order.getTextParams(null).get("couponed"));
	}
}
