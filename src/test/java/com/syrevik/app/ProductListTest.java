package com.syrevik.app;

import static com.syrevik.app.CategoryTabTest.loaded;
import static com.syrevik.app.CategoryTabTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.syrevik.app.adapter.BasicProductAdapter;
import com.syrevik.app.http.response.ProductListResponse;
import com.syrevik.app.http.response.SearchProductResponse;
import com.syrevik.app.pojo.BasicProductInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

public class ProductListTest extends ShopTestBase {

	/**
	 * A third-level category's grid: a product opens its details, a row passed on to a product without name, price or
	 * promotion shows none of the earlier ones, and "其他分类" goes back to the category tree, which stays on that
	 * category's level.
	 */
	@Test
	public void categoryGridOpensAProductAndOtherCategoriesGoesBackToTheTree() {
		CategoryActivity tab = open(CategoryActivity.class, "from", 2).get();
		ListView tree = tab.findViewById(R.id.category_list);
		settle(() -> loaded(tab) && tree.getAdapter() != null);
		tree.performItemClick(null, 2, 0);
		settle(() -> loaded(tab));
		tree.performItemClick(null, 1, 0);
		settle(() -> loaded(tab));
		tree.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult started = shadowOf(tab).getNextStartedActivityForResult();

		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, started.intent).setup().get();
		GridView grid = list.findViewById(R.id.product_list);
		settle(() -> loaded(list) && grid.getAdapter() != null);
		assertEquals(Arrays.asList("电子体温计"), products(grid, false));
		grid.performItemClick(null, 0, 0);
		assertEquals("P1009", shadowOf(list).getNextStartedActivity().getStringExtra("productId"));
		BasicProductAdapter rows = new BasicProductAdapter(list, R.layout.product_item,
				Arrays.asList((BasicProductInfo) grid.getAdapter().getItem(0), new BasicProductInfo()), app.getImgLoader());
		View row = rows.getView(1, rows.getView(0, null, grid), grid);
		assertEquals("", text(row, R.id.product_name) + text(row, R.id.price) + text(row, R.id.promotion_name));

		assertEquals("其他分类", list.action.getText().toString());
		list.action.performClick();
		assertTrue(list.isFinishing());
		shadowOf(tab).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		settle(() -> loaded(tab));
		assertEquals(Arrays.asList("血压计", "体温计"), names(tree));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.empty).getVisibility());
		back(tab);
		assertEquals("医疗器械", tab.title.getText().toString());
		assertEquals(Arrays.asList("血压计", "体温计"), names(tree));
	}

	/**
	 * Both grids: the price and sales tabs start descending and flip on each tap; a tab chosen again
	 * after another one repeats its last order; "new" puts the newest first, also while a next page is
	 * on its way.
	 */
	@Test
	public void sortTabsReorderWhatTheServerReturns() {
		List<Activity> screens = Arrays.asList(
				open(ProductListActivity.class, "catId", "1", "hasOthers", true, "from", 2).get(),
				open(SearchResultActivity.class, "keyword", "营养保健", "from", 3).get());
		for (Activity screen : screens) {
			GridView grid = screen.findViewById(R.id.product_list);
			settle(() -> loaded(screen) && grid.getAdapter() != null);
			List<String> ascending = products(grid, true);
			Collections.sort(ascending);
			List<String> descending = new ArrayList<String>(ascending);
			Collections.reverse(descending);

			assertEquals(descending, sortBy(screen, R.id.sorttype_price, true));
			assertEquals(ascending, sortBy(screen, R.id.sorttype_price, true));
			List<String> mostSold = sortBy(screen, R.id.sorttype_sales, false);
			List<String> leastSold = sortBy(screen, R.id.sorttype_sales, false);
			Collections.reverse(leastSold);
			assertEquals(mostSold, leastSold);
			assertEquals(ascending, sortBy(screen, R.id.sorttype_price, true));
			ReflectionHelpers.setField(screen, "isLoadingMore", true); // a next page still on its way
			assertEquals(Arrays.asList("洋槐蜂蜜", "乳清蛋白粉", "钙镁锌片", "维生素C咀嚼片"), sortBy(screen, R.id.sorttype_new, false));
		}
	}

	/**
	 * Paging, in both grids, on a server with a catalogue of 30 products in one category: 25 come first, the rest
	 * when the grid is scrolled to its bottom, and the empty page after them ends the loading. A sort tapped while
	 * that empty page is on its way pages on from its own first page.
	 */
	@Test
	public void theGridLoadsTheNextPageAtTheBottom() throws Exception {
		File data = File.createTempFile("shop-data", ".txt");
		StringBuilder catalogue = new StringBuilder("cat|9|0|测试\ncat|91|9|测试\ncat|911|91|测试\n");
		for (int i = 1; i <= 30; i++) {
			catalogue.append("product|Q" + i + "|911|商品" + i + "||2.00|1.00|0|S|100|Y||测试|0|简介|详情\n");
		}
		Files.write(data.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("shopserver.data", data.getPath());
		ShopServer thirty = ShopServer.start(0);
		System.setProperty("syrevik.server", thirty.getApiUrl());
		try {
			for (Activity list : Arrays.asList(open(ProductListActivity.class, "catId", "911", "hasOthers", true, "from", 2).get(),
					open(SearchResultActivity.class, "keyword", "商品", "from", 3).get())) {
				GridView grid = list.findViewById(R.id.product_list);
				settle(() -> loaded(list) && grid.getAdapter() != null);
				assertEquals(25, grid.getAdapter().getCount());
				grid.setSelection(24);
				settle(() -> grid.getAdapter().getCount() == 30);
				List<String> all = new ArrayList<String>();
				for (int i = 1; i <= 30; i++) {
					all.add("商品" + i);
				}
				assertEquals(all, products(grid, false));

				View footer = list.findViewById(R.id.loading_as_footer);
				CountDownLatch held = new CountDownLatch(1); // the app's requests wait behind this one
				((ThreadPoolExecutor) ReflectionHelpers.getField(app, "mThreadPoolExecutor")).execute(() -> {
					try {
						held.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				});
				grid.setSelection(29);
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(View.VISIBLE, footer.getVisibility());
				list.findViewById(R.id.sorttype_new).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				held.countDown();
				settle(() -> loaded(list) && footer.getVisibility() != View.VISIBLE && products(grid, false).get(0).equals("商品30"));
				grid.setSelection(24);
				settle(() -> grid.getAdapter().getCount() == 30);
				Collections.reverse(all);
				assertEquals(all, products(grid, false));

				grid.setSelection(29);
				settle(() -> footer.getVisibility() != View.VISIBLE);
				grid.setSelection(0);
				grid.setSelection(29);
				shadowOf(Looper.getMainLooper()).idle();
				assertNotEquals(View.VISIBLE, footer.getVisibility());
				assertEquals(30, grid.getAdapter().getCount());
			}
		} finally {
			System.setProperty("syrevik.server", server.getApiUrl());
			System.clearProperty("shopserver.data");
			thirty.stop();
			data.delete();
		}
	}

	/** A first request that fails shows the empty view; a sort that succeeds later shows the grid in its place. */
	@Test
	public void aGridThatLoadsAfterAFailureHidesTheEmptyView() {
		System.setProperty("syrevik.server", "http://127.0.0.1:1/mall/mobile/");
		ProductListActivity list;
		try {
			list = open(ProductListActivity.class, "catId", "2", "hasOthers", true, "from", 2).get();
			settle(() -> loaded(list));
		} finally {
			System.setProperty("syrevik.server", server.getApiUrl());
		}
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
		assertEquals(Arrays.asList("健胃消食片", "感冒清热颗粒"), sortBy(list, R.id.sorttype_new, false));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.empty).getVisibility());
		assertEquals("商品列表", list.title.getText().toString());
	}

	/** Category and search grids keep a whole product name. */
	@Test
	public void gridRepliesKeepWholeNames() throws Exception {
		String products = "<dataset><product><product_name>C&amp;D</product_name></product></dataset>";
		assertEquals("C&D", parse(ProductListResponse.class, products).getProducts().get(0).getName());
		assertEquals("C&D", parse(SearchProductResponse.class, products).getProducts().get(0).getName());
	}

	/** Taps a sort tab and returns the grid as the server's answer fills it. */
	private static List<String> sortBy(Activity screen, int tab, boolean prices) {
		screen.findViewById(tab).performClick();
		settle(() -> loaded(screen));
		return products((GridView) screen.findViewById(R.id.product_list), prices);
	}

	/** The names shown in the grid, or its prices as zero-padded text that sorts like the numbers. */
	static List<String> products(GridView grid, boolean prices) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			BasicProductInfo p = (BasicProductInfo) grid.getAdapter().getItem(i);
			shown.add(prices ? String.format("%010.2f", Double.parseDouble(p.getShelfPrice())) : p.getName());
		}
		return shown;
	}
}
