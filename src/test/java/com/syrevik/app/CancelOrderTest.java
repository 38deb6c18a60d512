package com.syrevik.app;

import static com.syrevik.app.MyOrdersTest.openMyOrders;
import static com.syrevik.app.MyOrdersTest.placeOrder;
import static com.syrevik.app.MyOrdersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Cancelling a waiting order from its details, with a listed reason or a typed one. */
public class CancelOrderTest extends ShopTestBase {

	/** A new order opened from my orders, and the cancel screen its cancel button starts. */
	private CancelOrderActivity openCancel(String orderNo) {
		OrderDetailsActivity details = tap(openMyOrders(), 0);
		details.findViewById(R.id.cancel_order).performClick();
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(CancelOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(orderNo, next.getStringExtra("orderno"));
		return Robolectric.buildActivity(CancelOrderActivity.class, next).setup().get();
	}

	/** Waits for the screen to go on to More, and checks that my orders lists the order as cancelled. */
	private void assertCancelled(Activity screen, String orderNo) {
		settle(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(MoreActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("你已经成功取消订单", ShadowToast.getTextOfLatestToast());
		ListView list = openMyOrders().findViewById(R.id.order_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(orderNo, text(row, R.id.order_id));
		assertEquals("已取消", text(row, R.id.order_state));
	}

	/**
	 * No reason chosen: nothing is sent; a row handed back for another position shows that position's reason; a chosen
	 * reason cancels the order on the server.
	 */
	@Test
	public void orderIsCancelledWithAChosenReason() {
		loginNewUser();
		String orderNo = placeOrder(this, "P1005", "S10051", "1");
		CancelOrderActivity cancel = openCancel(orderNo);
		cancel.findViewById(R.id.buttonYes).performClick();
		assertEquals("请选中取消订单原因", ShadowToast.getTextOfLatestToast());

		ListView reasons = cancel.findViewById(R.id.cancelorder_list);
		View recycled = reasons.getAdapter().getView(2, reasons.getChildAt(0), reasons);
		assertEquals(text(reasons.getChildAt(2), R.id.reasons), text(recycled, R.id.reasons));
		reasons.performItemClick(reasons.getChildAt(1), 1, 1);
		assertEquals(View.VISIBLE, reasons.getChildAt(1).findViewById(R.id.marks).getVisibility());
		cancel.findViewById(R.id.buttonYes).performClick();
		assertCancelled(cancel, orderNo);
	}

	/** Cancel on details that did not load (no login) still opens the cancel screen. */
	@Test
	public void cancelOnDetailsThatDidNotLoadOpensTheCancelScreen() {
		startSession();
		OrderDetailsActivity details = open(OrderDetailsActivity.class, "from", 5, "orderno", "O1", "orderStateId", "10").get();
		settle(() -> details.findViewById(R.id.loading).getVisibility() == View.INVISIBLE);
		details.findViewById(R.id.cancel_order).performClick();
		assertEquals(CancelOrderActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * 其它原因 opens the typed-reason screen, which cancels the order; an order no longer
	 * waiting is refused with the server's reason.
	 */
	@Test
	public void orderIsCancelledWithATypedReasonOnce() {
		loginNewUser();
		String orderNo = placeOrder(this, "P1005", "S10051", "1");
		CancelOrderActivity cancel = openCancel(orderNo);
		cancel.findViewById(R.id.other_reason).performClick();
		Intent next = shadowOf(cancel).getNextStartedActivity();
		assertEquals(OtherReasonActivity.class.getName(), next.getComponent().getClassName());
		OtherReasonActivity other = Robolectric.buildActivity(OtherReasonActivity.class, next).setup().get();
		type(other, R.id.reason_input, "地址填错了");
		other.findViewById(R.id.finish).performClick();
		assertCancelled(other, orderNo);

		OtherReasonActivity again = Robolectric.buildActivity(OtherReasonActivity.class, next).setup().get();
		again.findViewById(R.id.finish).performClick();
		settle(() -> "该订单已不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
