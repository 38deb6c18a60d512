package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syrevik.app.adapter.SecListAdapter;
import com.syrevik.app.pojo.SecProductListItem;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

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

		sale.findViewById(R.id.nextBuyButton).performClick();
		settle(() -> items.getChildCount() == 1);
		assertEquals("洋槐蜂蜜", text(items.getChildAt(0), R.id.desInfo));
		assertEquals("尚未开卖", text(items.getChildAt(0), R.id.rushBuyBtn));
		items.getChildAt(0).findViewById(R.id.every_image_listview).performClick();
		SecDetailsActivity next = Robolectric.buildActivity(SecDetailsActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
		settle(() -> text(next, R.id.sec_time).startsWith("本场还有0小时"));
		assertTrue(text(next, R.id.sec_time).endsWith("开始"));
		assertFalse(next.findViewById(R.id.rushbuy).isEnabled());

		sale.findViewById(R.id.nowBuyButton).performClick();
		settle(() -> items.getChildCount() == 2);
		items.getChildAt(0).findViewById(R.id.rushBuyBtn).performClick();
		SecDetailsActivity details = Robolectric.buildActivity(SecDetailsActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
		settle(() -> details.findViewById(R.id.rushbuy).isEnabled() && ((ViewGroup) details.findViewById(R.id.size_grid)).getChildCount() == 1);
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

	/** At 23:30 a sale ending at 23:00 is over, one ending at 00:00 is this session's, one at 01:00 the next's. */
	@Test
	public void sessionsSplitByTheirEndHour() {
		ArrayList<SecProductListItem> list = new ArrayList<SecProductListItem>();
		for (String end : new String[] { "2026-12-16 23:00:00", "2026-12-17 00:00:00", "2026-12-17 01:00:00" }) {
			SecProductListItem item = new SecProductListItem();
			item.setEndTime(end);
			list.add(item);
		}
		assertEquals(1, new SecListAdapter(null, list, null, "20261216233000", 0, null).getCount());
		assertEquals(1, new SecListAdapter(null, list, null, "20261216233000", 1, null).getCount());
	}
}
