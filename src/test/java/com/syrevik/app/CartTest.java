/*
 * Exercises the shopping cart through the product page, the cart screen, and the request and reply
 * classes, against the stub server. Most tests log a new user in and fill the server cart with
 * addToCart. They then compare what the screens show with what a ShopcarListRequest reads back
 * from the server. chooseUnits reads the latest dialog shown, so it must follow the click that
 * opens the quantity wheels. Tests that point the syrevik.server property at an unreachable port
 * restore it in a finally block, so later steps reach the stub server again.
 */
package com.syrevik.app;

import static com.syrevik.app.AccountTest.loginAskedBy;
import static com.syrevik.app.AccountTest.logIn;
import static com.syrevik.app.AccountTest.openLogin;
import static com.syrevik.app.AccountTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrevik.app.http.request.LogoutRequest;
import com.syrevik.app.http.request.ShopcarEditSubmitListRequest;
import com.syrevik.app.http.request.ShopcarListRequest;
import com.syrevik.app.http.response.ShopcarEditDeleteListResponse;
import com.syrevik.app.http.response.ShopcarEditSubmitListResponse;
import com.syrevik.app.http.response.ShopcarListResponse;
import com.syrevik.app.pojo.ProductSpecification;
import com.syrevik.app.pojo.ShopCarGoodsItemInfo;
import com.syrevik.app.view.WheelView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Add to cart from the product page, and the cart tab. */
public class CartTest extends ShopTestBase {

	/** Turns the units wheel of the quantity dialog just opened to the given index ("1".."9" while the tens are 0). */
	private static void chooseUnits(int index) {
		// Index 0 on the units wheel stands for quantity 1, which is why callers pass the quantity
		// minus one.
		Dialog wheels = ShadowAlertDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.number2)).setCurrentItem(index);
	}

	private static ListView list(ShopcarActivity cart, int id) {
		return (ListView) cart.findViewById(id);
	}

	/**
	 * A fresh row built with no convertView exists even for positions that are not laid out, and
	 * clicks on its children reach the cart's handlers.
	 */
	private static View row(ShopcarActivity cart, int position) {
		ListView goods = list(cart, R.id.shopcar_goods_list);
		return goods.getAdapter().getView(position, null, goods);
	}

	@Test
	public void addingToTheCartLeadsThroughLoginAndTheBadgeShowsTheCount() {
		// The user is logged in and then logged out on the server, so the add-to-cart tap that
		// follows has to ask for a login.
		String name = loginNewUser();
		call(new LogoutRequest());
		ActivityController<ProductDetailsActivity> page = open(ProductDetailsActivity.class, "productId", "P1003", "from", 2);
		ProductDetailsActivity details = page.get();
		settle(() -> text(details, R.id.product_name).length() > 0);

		details.findViewById(R.id.addshopcar).performClick();
		IntentForResult asked = loginAskedBy(details);
		UserLoginActivity login = openLogin(details, asked);
		logIn(login, name, "123456");
		// The login screen is opened for the result request the page made, and its result is
		// handed back to that page controller. After this the page acts as logged in.
		returnTo(page, asked, login);

		GridView sizes = (GridView) details.findViewById(R.id.size_grid);
		sizes.getAdapter().getView(0, null, sizes).performClick();
		String spec = ((ProductSpecification) sizes.getAdapter().getItem(0)).getId();
		// Each pass picks a quantity and taps add, and the badge equals that pass's quantity: 3,
		// then 2. The server ends with one line of quantity 2, so adding the same spec again
		// replaces the line's number instead of adding to it.
		for (String qty : new String[] { "3", "2" }) {
			details.findViewById(R.id.choosed_number).performClick();
			chooseUnits(Integer.parseInt(qty) - 1);
			// The toast record is cleared before each tap, so the wait below sees only this pass's
			// toast and not the previous one.
			ShadowToast.reset();
			details.findViewById(R.id.addshopcar).performClick();
			settle(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("成功添加到购物车中！", ShadowToast.getTextOfLatestToast());
			assertEquals(Integer.parseInt(qty), app.getShopCarNum());
			assertEquals(View.VISIBLE, details.findViewById(R.id.shopcar_num).getVisibility());
		}
		List<ShopCarGoodsItemInfo> lines = ((ShopcarListResponse) call(new ShopcarListRequest())).getGoodsList();
		assertEquals(1, lines.size());
		ShopCarGoodsItemInfo line = lines.get(0);
		assertEquals(spec, line.getProductSpecId());
		assertEquals("2", line.getNumber());
	}

	/** The badge counts the goods of the server cart, not its gifts, and syncing again does not count them twice. */
	@Test
	public void theBadgeCountsTheCartGoodsOnce() {
		loginNewUser();
		addToCart("P1001", "S10011", "2");
		addToCart("P1002", "S10021", "1");
		AboutActivity screen = open(AboutActivity.class, "from", 5).get();
		for (int i = 0; i < 2; i++) {
			// The badge is set to -1 before each sync, so the wait ends only once getShopcarNum
			// has written a fresh count. Getting 3 (2 + 1 goods) on both passes shows the second
			// sync does not add to the first.
			app.setShopCarNum(-1);
			screen.getShopcarNum();
			settle(() -> app.getShopCarNum() != -1);
			assertEquals(3, app.getShopCarNum());
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.shopcar_num).getVisibility());
		// A count of 1024 must draw with the shopcar_number_bg_100 image. The two bitmaps' widths
		// are compared because the drawable objects themselves differ.
		app.setShopCarNum(1024);
		screen.drawShopCarNum();
		assertEquals(((BitmapDrawable) screen.getResources().getDrawable(R.drawable.shopcar_number_bg_100)).getBitmap().getWidth(),
				((BitmapDrawable) ((ImageView) screen.findViewById(R.id.shopcar_num)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void theCartShowsTheServerTotalsAndItsEditsFollow() {
		loginNewUser();
		addToCart("P1001", "S10011", "2");
		String cartId = addToCart("P1002", "S10021", "1");
		ShopcarActivity cart = open(ShopcarActivity.class, "from", 4).get();
		// goods_num is 3, the sum of the two goods lines (2 + 1), while the one gift line is
		// listed separately and not counted.
		settle(() -> text(cart, R.id.goods_num).equals("3"));
		assertEquals(2, list(cart, R.id.shopcar_goods_list).getAdapter().getCount());
		assertEquals(1, list(cart, R.id.shopcar_gift_list).getAdapter().getCount());
		assertEquals("￥104.80", text(cart, R.id.goods_subtotal));
		assertEquals("0.95Kg", text(cart, R.id.goods_weight));
		assertEquals("￥104.80", text(cart, R.id.shopcar_total_prices));

		// The back button toggles edit mode, and its label reads 完成 while editing.
		cart.findViewById(R.id.back).performClick();
		assertEquals("完成", text(cart, R.id.back));
		row(cart, 1).findViewById(R.id.choosed_number).performClick();
		// Units index 2 is quantity 3 for the second line. goods_num goes from 3 to 5 (2 + 3), the
		// server line reads 3, and the total rises by ￥90.00 for the two extra units, from ￥104.80
		// to ￥194.80.
		chooseUnits(2);
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		settle(() -> text(cart, R.id.goods_num).equals("5"));
		assertEquals("3", ((ShopcarListResponse) call(new ShopcarListRequest())).getGoodsList().get(1).getNumber());
		assertEquals("￥194.80", text(cart, R.id.shopcar_total_prices));
		settle(() -> app.getShopCarNum() == 5);

		// Deleting the first line (quantity 2) leaves 3 units at ￥45.00 each, so ￥135.00 and a
		// count of 3. After this the gift list is hidden.
		row(cart, 0).findViewById(R.id.shopcar_delete).performClick();
		settle(() -> text(cart, R.id.goods_num).equals("3"));
		assertEquals(1, list(cart, R.id.shopcar_goods_list).getAdapter().getCount());
		assertEquals("￥135.00", text(cart, R.id.shopcar_total_prices));
		assertEquals(View.GONE, list(cart, R.id.shopcar_gift_list).getVisibility());

		// Edit mode is left first. The action button then starts order confirmation with the cart
		// id that addToCart returned for the second line.
		cart.findViewById(R.id.back).performClick();
		cart.findViewById(R.id.action).performClick();
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderVerifyActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(cartId, order.getStringExtra("shopcartid"));
	}

	@Test
	public void anEmptyCartShowsItsEmptyViewAndGoesHome() {
		loginNewUser();
		ShopcarActivity cart = open(ShopcarActivity.class, "from", 4).get();
		View empty = cart.findViewById(R.id.shopcar_no_goods);
		settle(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.shopcar_have_goods).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.action).getVisibility());

		// go_index starts the home screen with from set to 1.
		cart.findViewById(R.id.go_index).performClick();
		Intent home = shadowOf(cart).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("from", 0));
	}

	/** A cart load that fails takes its progress away; 编辑 and 生成订单 then have no cart to work on. */
	@Test
	public void aFailedCartLoadHidesItsProgressAndTheButtonsWaitForACart() {
		loginNewUser();
		// Port 1 on localhost refuses connections, so the cart load fails. The finally restores
		// the stub URL even if the wait throws.
		System.setProperty("syrevik.server", "http://127.0.0.1:1/mall/mobile/");
		ShopcarActivity cart;
		try {
			cart = open(ShopcarActivity.class, "from", 4).get();
			settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			System.setProperty("syrevik.server", server.getApiUrl());
		}
		// After the failed load the progress view is invisible. Toggling edit leaves the label at
		// 编辑, and action starts no screen, because no cart was loaded.
		assertEquals(View.INVISIBLE, cart.findViewById(R.id.loading).getVisibility());
		cart.findViewById(R.id.back).performClick();
		assertEquals("编辑", text(cart, R.id.back));
		cart.findViewById(R.id.action).performClick();
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void cartReplyKeepsWholeNames() throws Exception {
		ShopcarListResponse cart = parse(ShopcarListResponse.class,
				"<shoppingcart><product_Tp>0</product_Tp><product_name>C&amp;D</product_name></shoppingcart>");
		assertEquals("C&D", cart.getGoodsList().get(0).getProductName());
		// The expected title A&B does not come from the XML passed here, which is empty.
		assertEquals("A&B", parse(ShopcarEditDeleteListResponse.class, "").getTitle());
		assertEquals("A&B", parse(ShopcarEditSubmitListResponse.class, "").getTitle());
	}

	/** A line's update sends the cart id and the gift ids it holds. */
	@Test
	public void updateSendsTheCartAndGiftIds() {
		ShopcarEditSubmitListRequest update = new ShopcarEditSubmitListRequest();
		update.setCartId("C1");
		update.setGiftPdId("P1");
		update.setGiftSpecId("S1");
		// The three form parameters are joined so that one assert reports all of them; C1 P1 S1
		// means each setter reached its own parameter name.
		Map<String, String> sent = update.getTextParams(null);
		assertEquals("C1 P1 S1", sent.get("cartid") + " " + sent.get("gift_pd_id") + " " + sent.get("gift_spec_id"));
	}
}
