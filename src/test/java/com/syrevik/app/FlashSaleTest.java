/*
 * Tests the flash-sale list and details screens against the stub server, and tests the
 * SecListAdapter session split on its own. Both screens keep a private nowDate, and the list also
 * keeps an endDate. The tests reach these by reflection, so renaming the fields breaks them. Two
 * tests depend on wall-clock time: sale times are built from System.currentTimeMillis, and the
 * waits and sleeps span real seconds. The reload test swaps the syrevik.server property for an
 * unreachable address and restores it in a finally block.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syrevik.app.adapter.SecListAdapter;
import com.syrevik.app.http.response.GetSecProductListResponse;
import com.syrevik.app.pojo.SecProductListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class FlashSaleTest extends ShopTestBase {

	/**
	 * The current and next sessions' items with their countdowns; an item opens its details, where 立即抢购 goes on to
	 * order confirmation; 秒杀规则 opens the rules.
	 */
	@Test
	public void aSessionItemGoesOnToOrderConfirmation() {
		loginNewUser();
		SecListActivity sale = open(SecListActivity.class, "from", 1).get();
		ListView items = (ListView) sale.findViewById(R.id.secListview);
		settle(() -> items.getChildCount() == 2 && text(sale, R.id.remainingTime).startsWith("本场还有"));
		assertEquals("感冒清热颗粒", text(items.getChildAt(0), R.id.desInfo));
		assertEquals("￥10", text(items.getChildAt(0), R.id.secPriceText));

		// The next session holds one item that is not yet on sale. Its details count down to a
		// start, with rushbuy disabled.
		sale.findViewById(R.id.nextBuyButton).performClick();
		settle(() -> items.getChildCount() == 1);
		assertEquals("洋槐蜂蜜", text(items.getChildAt(0), R.id.desInfo));
		assertEquals("尚未开卖", text(items.getChildAt(0), R.id.rushBuyBtn));
		items.getChildAt(0).findViewById(R.id.every_image_listview).performClick();
		SecDetailsActivity next = Robolectric.buildActivity(SecDetailsActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
		settle(() -> text(next, R.id.sec_time).startsWith("本场还有0小时"));
		assertTrue(text(next, R.id.sec_time).endsWith("开始"));
		assertFalse(next.findViewById(R.id.rushbuy).isEnabled());

		// nowBuyButton brings back the current session's two items.
		sale.findViewById(R.id.nowBuyButton).performClick();
		settle(() -> items.getChildCount() == 2);
		items.getChildAt(0).findViewById(R.id.rushBuyBtn).performClick();
		SecDetailsActivity details = Robolectric.buildActivity(SecDetailsActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
		settle(() -> text(details, R.id.sec_time).endsWith(" 结束") && ((ViewGroup) details.findViewById(R.id.size_grid)).getChildCount() == 1);
		assertTrue(details.findViewById(R.id.rushbuy).isEnabled());
		assertEquals("￥9.90", text(details, R.id.limit_price));
		assertTrue(text(details, R.id.sec_time).matches("本场还有0小时\\d+分\\d+秒 结束"));
		((ViewGroup) details.findViewById(R.id.size_grid)).getChildAt(0).performClick();
		details.findViewById(R.id.rushbuy).performClick();
		Intent order = shadowOf(details).getNextStartedActivity();
		assertEquals(OrderVerifyActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("P1005", order.getStringExtra("productid"));
		assertEquals("S10051", order.getStringExtra("productspectid"));
		assertEquals("1", order.getStringExtra("amount"));
		assertEquals("1020", order.getStringExtra("clickId"));

		sale.findViewById(R.id.action).performClick();
		assertEquals(SecRulesActivity.class.getName(), shadowOf(sale).getNextStartedActivity().getComponent().getClassName());
	}

	/** A sale starting in a moment offers 立即抢购 once it starts, one that has ended says so; leaving the list and the details stops their clocks. */
	@Test
	public void theButtonOpensWhenTheSaleStartsAndLeavingStopsTheClocks() throws InterruptedException {
		ActivityController<SecListActivity> list = open(SecListActivity.class, "from", 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// The start is set 3 seconds from now, so the first wait sees a countdown to the start.
		// The later wait, for rushbuy to become enabled, has to outlast those 3 real seconds.
		// serverTime is left empty.
		ActivityController<SecDetailsActivity> details = open(SecDetailsActivity.class, "productId", "P1005", "from", 1, "num", "5",
				"startTime", format.format(new Date(now + 3000)), "endTime", format.format(new Date(now + 3600000)), "serverTime", "");
		settle(() -> text(details.get(), R.id.sec_time).endsWith("开始") && text(list.get(), R.id.remainingTime).length() > 0);
		assertEquals("尚未开卖", text(details.get(), R.id.rushbuy));
		settle(() -> details.get().findViewById(R.id.rushbuy).isEnabled());
		assertEquals("立即抢购", text(details.get(), R.id.rushbuy));
		// Starting two hours ago and ending one hour ago puts this sale fully in the past.
		SecDetailsActivity ended = open(SecDetailsActivity.class, "productId", "P1005", "from", 1, "num", "5", "startTime",
				format.format(new Date(now - 7200000)), "endTime", format.format(new Date(now - 3600000)), "serverTime", "").get();
		settle(() -> text(ended, R.id.sec_time).length() > 0);
		assertEquals("本场已结束", text(ended, R.id.sec_time));

		// Both screens are destroyed and nowDate is sampled 100 ms later, then again 1.5 s after
		// that. Equal samples show neither clock still ticks.
		list.pause().stop().destroy();
		details.pause().stop().destroy();
		Thread.sleep(100);
		Date listClock = ReflectionHelpers.getField(list.get(), "nowDate"), detailsClock = ReflectionHelpers.getField(details.get(), "nowDate");
		Thread.sleep(1500);
		assertEquals(listClock, ReflectionHelpers.getField(list.get(), "nowDate"));
		assertEquals(detailsClock, ReflectionHelpers.getField(details.get(), "nowDate"));
	}

	/** At the end of the hour the list asks again; a reload that fails asks once and says so once. */
	@Test
	public void aFailedReloadAtTheEndOfTheHourIsNotRepeated() {
		SecListActivity sale = open(SecListActivity.class, "from", 1).get();
		settle(() -> text(sale, R.id.remainingTime).startsWith("本场还有"));
		System.setProperty("syrevik.server", "http://127.0.0.1:1/mall/mobile/");
		try {
			// An endDate at the epoch makes the list's hour look over, so its clock asks the
			// server again. The wait lets 3.5 s of real time pass with the server unreachable.
			ReflectionHelpers.setField(sale, "endDate", new Date(0));
			long until = System.currentTimeMillis() + 3500;
			settle(() -> System.currentTimeMillis() > until);
		} finally {
			System.setProperty("syrevik.server", server.getApiUrl());
		}
		int notices = 0;
		// Every dialog shown so far is scanned, and only alert dialogs carrying the network error
		// message are counted. Exactly one means the failed reload was not repeated or reported
		// again on later ticks.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			notices += d instanceof AlertDialog && "网络异常，请稍后再试".equals(shadowOf((AlertDialog) d).getMessage().toString()) ? 1 : 0;
		}
		assertEquals(1, notices);
	}

	/** The sale list keeps its title and a whole item name. */
	@Test
	public void saleReplyKeepsItsTitleAndWholeNames() throws Exception {
		GetSecProductListResponse sale = parse(GetSecProductListResponse.class,
				"<dataset><product><product_name>C&amp;D</product_name></product></dataset>");
		assertEquals("A&B C&D", sale.getTitle() + " " + sale.getProductListItems().get(0).getProductName());
	}

	/**
	 * At 23:30 a sale ending at 23:00 is over, ones ending at 23:50 and 00:00 are this session's, and ones at 01:00, at
	 * 23:00 of the next day and at 00:00 of the day after are later sessions'.
	 */
	@Test
	public void sessionsSplitByTheirEndHour() {
		// With the adapter time at 23:30, index 0 keeps the ends up to the following midnight
		// (23:50 and 00:00), and index 1 keeps the later ones. The 23:00 end appears in neither.
		ArrayList<SecProductListItem> list = new ArrayList<SecProductListItem>();
		for (String end : new String[] { "2026-12-16 23:00:00", "2026-12-16 23:50:00", "2026-12-17 00:00:00", "2026-12-17 01:00:00",
				"2026-12-17 23:00:00", "2026-12-18 00:00:00" }) {
			SecProductListItem item = new SecProductListItem();
			item.setEndTime(end);
			list.add(item);
		}
		assertEquals("[16 23:50, 17 00:00]", ends(new SecListAdapter(null, list, null, "20261216233000", 0, null)));
		assertEquals("[17 01:00, 17 23:00, 18 00:00]", ends(new SecListAdapter(null, list, null, "20261216233000", 1, null)));
	}

	private static String ends(SecListAdapter sessions) {
		ArrayList<String> ends = new ArrayList<String>();
		for (int i = 0; i < sessions.getCount(); i++) {
			// substring(8, 16) of a yyyy-MM-dd HH:mm:ss time keeps the day, a space and the
			// hour:minute, so 2026-12-16 23:50:00 gives 16 23:50.
			ends.add(((SecProductListItem) sessions.getItem(i)).getEndTime().substring(8, 16));
		}
		return ends.toString();
	}
}
