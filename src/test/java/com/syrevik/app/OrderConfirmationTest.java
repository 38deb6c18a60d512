/*
 * Tests the order confirmation screen: opened with a cart id, it shows address, pay type, goods,
 * gifts and totals once the server has replied, and it reloads when the user picks an address, pay
 * type or invoice title on a child screen. pick runs that child from the very intent the
 * confirmation started, lets a lambda make the choice and hands the child's result back through
 * receiveResult, so the confirmation's result handling runs as after a real return. tapRow waits
 * for server-filled lists before tapping, and one test runs a single reply through all four
 * confirmation response types.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.syrevik.app.database.InvoiceManager;
import com.syrevik.app.http.response.AccountingCenterResponse;
import com.syrevik.app.http.response.AlterAccountingCenterResponse;
import com.syrevik.app.http.response.AlterPromptAccountingCenterResponse;
import com.syrevik.app.http.response.PromptAccountingCenterResponse;
import com.syrevik.app.pojo.AccountingCenter;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Checkout: the confirmation from the cart (buy now: SubmitOrderTest), the choices made on it, the freight page. */
public class OrderConfirmationTest extends ShopTestBase {

	/**
	 * Counts through the adapter rather than child views, so rows not yet laid out still count.
	 */
	static int rows(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter().getCount();
	}

	static OrderVerifyActivity openFromCart(String cartId) {
		// The weight extra of 0.6 is the figure the weight line later shows.
		OrderVerifyActivity a = open(OrderVerifyActivity.class, "shopcartid", cartId, "weight", "0.6", "from", 4).get();
		// The total line is filled only from the server reply, so a non-empty value means the page
		// has loaded.
		settle(() -> text(a, R.id.total_pay_price).length() > 0);
		return a;
	}

	@Test
	public void fromTheCartShowsAddressPayTypeGoodsGiftsAndTheServerTotals() {
		loginNewUser();
		addAddress("李四", "中关村大街1号");
		OrderVerifyActivity a = openFromCart(addToCart("P1001", "S10011", "2"));

		assertEquals("李四", text(a, R.id.consignee_text));
		assertEquals("北京市,北京市,海淀区", text(a, R.id.address_simple));
		assertEquals("中关村大街1号", text(a, R.id.address_detail));
		assertEquals("货到付款-现金", text(a, R.id.pay_type));
		assertEquals(1, rows(a, R.id.goods_list));
		assertEquals(1, rows(a, R.id.gift_list));
		assertEquals("2", text(a, R.id.goods_num));
		assertEquals("59.80", text(a, R.id.total_price));
		assertEquals("10.00", text(a, R.id.carriage));
		assertEquals("10.00元", text(a, R.id.freight));
		assertEquals("(重量总计0.6kg)", text(a, R.id.weight));
		// Worked total: goods 59.80 plus carriage 10.00 gives the 69.80 shown on both total lines.
		assertEquals("￥  69.80", text(a, R.id.total_pay_price));
		assertEquals("您共需要为订单支付：￥69.80", text(a, R.id.total_pay));
	}

	/** The confirmation's replies, from the cart and for buying now, keep a whole address and pay type. */
	@Test
	public void confirmationRepliesKeepWholeAddressesAndPayTypes() throws Exception {
		// Both fields hold an escaped ampersand; each response class must decode the same reply to
		// an address of C&D and a pay-type list printing as [E&F].
		String reply = "<addressinfo><address>C&amp;D</address></addressinfo>"
				+ "<paytype><itemtype1>E&amp;F</itemtype1><itemtype>E&amp;F</itemtype></paytype>";
		for (AccountingCenter c : Arrays.asList(parse(AccountingCenterResponse.class, reply).getAccountingCenter(),
				parse(AlterAccountingCenterResponse.class, reply).getAccoutingCenter(),
				parse(PromptAccountingCenterResponse.class, reply).getAccountingCenter(),
				parse(AlterPromptAccountingCenterResponse.class, reply).getAccoutingCenter())) {
			assertEquals("C&D [E&F]", c.getAddressInfo().getAddress() + " " + c.getPayTypes());
		}
	}

	@Test
	public void withoutAnAddressTheUserAddsOneAndThePageReloads() {
		loginNewUser();
		OrderVerifyActivity a = open(OrderVerifyActivity.class, "shopcartid", addToCart("P1002", "S10021", "1"), "from", 4).get();
		// With no address saved the page shows a dialog instead of totals, so the test waits until
		// the dialog exists.
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("请填写收货地址", latestDialogMessage());
		confirmDialog();
		settle(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(AddressListActivity.class.getName(), list.getComponent().getClassName());
		// The noaddress flag tells the address list it was opened because the user had no address.
		assertTrue(list.getBooleanExtra("noaddress", false));

		addAddress("赵六", "知春路3号");
		// The address is added before the list screen is built, so the list has a row to tap.
		pick(a, list, AddressListActivity.class, l -> tapRow(l, R.id.address_list, 0));
		settle(() -> text(a, R.id.consignee_text).equals("赵六"));
		assertEquals("￥  55.00", text(a, R.id.total_pay_price));
	}

	/** Each choice reloads the confirmation with the server's totals for the order as it stands, keeping the other choices. */
	@Test
	public void choosingTheAddressPayTypeAndInvoiceUpdatesTheConfirmationAndItsTotalsFromTheServer() {
		loginNewUser();
		addAddress("李四", "中关村大街1号");
		addAddress("周七", "五道口4号", "12");
		new InvoiceManager(app).save("某某科技有限公司");
		OrderVerifyActivity a = openFromCart(addToCart("P1001", "S10011", "2"));
		assertEquals("69.8", text(a, R.id.order_price));

		// A second item enters the cart while the page is open; the totals change only when the
		// next choice reloads the page, 69.8 becoming 104.8 with 3 goods.
		addToCart("P1002", "S10021", "1");
		a.findViewById(R.id.receiver_info).performClick();
		pick(a, shadowOf(a).getNextStartedActivity(), AddressListActivity.class, l -> tapRow(l, R.id.address_list, 1));
		settle(() -> text(a, R.id.consignee_text).equals("周七"));
		assertEquals("五道口4号", text(a, R.id.address_detail));
		assertEquals("010-81234567-12", text(a, R.id.fixed_number));
		assertEquals("￥  104.80", text(a, R.id.total_pay_price));
		assertEquals("104.80", text(a, R.id.total_price));
		// For this address and cart the reply sets carriage and bonus to 0.00, so the order price
		// equals the goods total of 104.80.
		assertEquals("0.00", text(a, R.id.carriage));
		assertEquals("0.00", text(a, R.id.cheapbonus));
		assertEquals("104.8", text(a, R.id.order_price));
		assertEquals("3", text(a, R.id.goods_num));

		a.findViewById(R.id.pay_type).performClick();
		Intent paytype = shadowOf(a).getNextStartedActivity();
		assertEquals("货到付款-现金", paytype.getStringExtra("paytype"));
		pick(a, paytype, PaytypeActivity.class, p -> tapRow(p, R.id.pay_type_list, 0));
		// Changing the pay type keeps the chosen address, and changing the address afterwards
		// keeps the pay type, so each reload keeps the other choices.
		settle(() -> text(a, R.id.pay_type).equals("货到付款-POS机"));
		assertEquals("周七", text(a, R.id.consignee_text));
		a.findViewById(R.id.receiver_info).performClick();
		pick(a, shadowOf(a).getNextStartedActivity(), AddressListActivity.class, l -> tapRow(l, R.id.address_list, 0));
		settle(() -> text(a, R.id.consignee_text).equals("李四"));
		assertEquals("货到付款-POS机", text(a, R.id.pay_type));

		a.findViewById(R.id.invoice).performClick();
		// The personal button returns its own label, while a row tap returns the saved title.
		pick(a, shadowOf(a).getNextStartedActivity(), InvoiceActivity.class, i -> i.findViewById(R.id.person_invoice).performClick());
		assertEquals("个人", text(a, R.id.invoice_content));
		a.findViewById(R.id.invoice).performClick();
		pick(a, shadowOf(a).getNextStartedActivity(), InvoiceActivity.class, i -> tapRow(i, R.id.invoice_id, 0));
		assertEquals("某某科技有限公司", text(a, R.id.invoice_content));
	}

	@Test
	public void theFreightLineOpensTheFreightInformation() throws IOException {
		loginNewUser();
		addAddress("李四", "中关村大街1号");
		OrderVerifyActivity a = openFromCart(addToCart("P1005", "S10051", "1"));
		a.findViewById(R.id.freight_type).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(FreightInfoActivity.class.getName(), started.getComponent().getClassName());

		FreightInfoActivity f = Robolectric.buildActivity(FreightInfoActivity.class, started).setup().get();
		assertEquals("配送运费", text(f, R.id.title));
		assertShowsAsset(f, "delivery_fee.html");
		// Opening the asset directly throws IOException, failing the test, if the file is not in
		// the app's assets.
		f.getAssets().open("delivery_fee.html").close();
	}

	/** Runs the screen a confirmation started, lets the user choose there and hands its result back. */
	static <A extends Activity> void pick(Activity from, Intent started, Class<A> screen, Consumer<A> choose) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Building from the started intent gives the child the extras the confirmation put, such
		// as the current pay type checked above.
		A child = Robolectric.buildActivity(screen, started).setup().get();
		choose.accept(child);
		// The choice must have finished the child before its result code and intent are handed
		// back.
		assertTrue(child.isFinishing());
		// receiveResult delivers the child's result for the started intent, so the confirmation
		// handles it and reloads.
		shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps a row once the list has it (lists from the server come in later). */
	static void tapRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// The count must exceed the position, so tapping row 1 waits for at least two rows.
		settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(null, position, position);
	}
}
