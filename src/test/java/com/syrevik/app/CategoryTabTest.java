/*
 * Covers the category tab against the stub server's three-level tree. It checks the names listed
 * at each level, the title that follows the chosen parent, and the product list started for a
 * third-level row. It also checks that back steps up one level at a time before the tab finishes.
 * loaded reads the loading view. names collects names from the adapter, and every item there must
 * be a CategoryItem for its cast to hold.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.syrevik.app.http.response.GetCatalogResponse;
import com.syrevik.app.pojo.CategoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class CategoryTabTest extends ShopTestBase {

	/**
	 * The tab walks down the server's three levels; a third-level row opens its product list; back
	 * goes up one level at a time, and from the top back to the home screen.
	 */
	@Test
	public void drillsDownThreeLevelsOpensTheProductListAndGoesBackUp() {
		CategoryActivity tab = open(CategoryActivity.class, "from", 2).get();
		ListView list = tab.findViewById(R.id.category_list);
		settle(() -> loaded(tab) && list.getAdapter() != null);
		assertEquals(Arrays.asList("营养保健", "中西药品", "个护器械"), names(list));

		// With a null view the click goes to the listener by position alone. The tab then loads
		// the next level, so each click is followed by a wait on loaded.
		list.performItemClick(null, 0, 0);
		settle(() -> loaded(tab));
		assertEquals(Arrays.asList("维生素矿物质", "滋补养生"), names(list));
		list.performItemClick(null, 1, 0);
		settle(() -> loaded(tab));
		assertEquals("滋补养生", tab.title.getText().toString());
		assertEquals(Arrays.asList("蛋白粉", "蜂蜜"), names(list));

		list.performItemClick(null, 1, 0);
		// A third-level row starts the product list for a result, not with a plain start, so it is
		// read with getNextStartedActivityForResult.
		ShadowActivity.IntentForResult products = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(ProductListActivity.class.getName(), products.intent.getComponent().getClassName());
		assertEquals("122", products.intent.getStringExtra("catId"));
		assertTrue(products.intent.getBooleanExtra("hasOthers", false));
		assertEquals(ProductListActivity.REQUEST_CAT_ID, products.requestCode);

		back(tab);
		assertEquals(Arrays.asList("维生素矿物质", "滋补养生"), names(list));
		assertEquals("营养保健", tab.title.getText().toString());
		back(tab);
		assertEquals(Arrays.asList("营养保健", "中西药品", "个护器械"), names(list));
		back(tab);
		assertTrue(tab.isFinishing());
	}

	/** A category keeps a whole name. */
	@Test
	public void catalogReplyKeepsWholeNames() throws Exception {
		GetCatalogResponse catalog = parse(GetCatalogResponse.class,
				"<category><category_id>1</category_id><category_name>C&amp;D</category_name></category>");
		assertEquals("A&B C&D", catalog.getTitle() + " " + catalog.getCategoryItems().get(0).getCategoryName());
	}

	/**
	 * Any visibility other than VISIBLE counts as loaded, so both INVISIBLE and GONE end a wait.
	 */
	static boolean loaded(Activity screen) {
		return screen.findViewById(R.id.loading).getVisibility() != View.VISIBLE;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((CategoryItem) list.getAdapter().getItem(i)).getCategoryName());
		}
		return names;
	}
}
