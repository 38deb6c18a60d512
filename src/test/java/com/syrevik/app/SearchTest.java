/*
 * Drives the search flow against the stub shop server set up by ShopTestBase: the search tab's hot
 * terms and typed keyword, the results grid, and the category filter. Each screen is built by
 * Robolectric from the intent the previous one started. Results coming back from the filter screen
 * are handed over with receiveResult. The loaded, names and products helpers are shared with the
 * category and product-list tests.
 */
package com.syrevik.app;

import static com.syrevik.app.CategoryTabTest.loaded;
import static com.syrevik.app.CategoryTabTest.names;
import static com.syrevik.app.ProductListTest.products;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.syrevik.app.http.response.SearchHotTermResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SearchTest extends ShopTestBase {

	/**
	 * The search tab shows the server's hot terms and a term opens its results; the filter screen
	 * narrows them to one category; a search without results, first or after results, shows the empty view.
	 */
	@Test
	public void hotTermOpensResultsTheFilterNarrowsThemAndNoResultShowsTheEmptyView() {
		SearchActivity tab = open(SearchActivity.class, "from", 3).get();
		ListView terms = tab.findViewById(R.id.search_hot_terms);
		// The hot terms arrive over HTTP, so the looper runs until both the screen has loaded and
		// the list has an adapter.
		settle(() -> loaded(tab) && terms.getAdapter() != null);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < terms.getAdapter().getCount(); i++) {
			shown.add(terms.getAdapter().getItem(i).toString());
		}
		// Only membership is checked, not order; the failure message prints the whole shown list.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("维生素", "感冒", "蜂蜜", "牙膏")));
		// The click position comes from the shown list, so the test works whatever order the
		// server uses.
		terms.performItemClick(null, shown.indexOf("维生素"), 0);
		Intent search = shadowOf(tab).getNextStartedActivity();
		assertEquals("维生素", search.getStringExtra("keyword"));

		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		GridView grid = results.findViewById(R.id.product_list);
		settle(() -> loaded(results) && grid.getAdapter() != null);
		assertEquals(Arrays.asList("维生素C咀嚼片", "钙镁锌片"), products(grid, false));
		// The action button starts the filter screen for a result, which is built below from that
		// same intent.
		results.action.performClick();
		ShadowActivity.IntentForResult filter = shadowOf(results).getNextStartedActivityForResult();
		SearchResultFiltrationActivity filtration = Robolectric.buildActivity(SearchResultFiltrationActivity.class, filter.intent)
				.setup().get();
		ListView categories = filtration.findViewById(R.id.search_category_list);
		assertEquals(Arrays.asList("维生素", "钙铁锌"), names(categories));
		// Position 1 is 钙铁锌, the second category in the list checked above.
		categories.performItemClick(null, 1, 0);
		// Robolectric does not return results between screens by itself, so the filter's result
		// code and intent are passed on by hand.
		shadowOf(results).receiveResult(filter.intent, shadowOf(filtration).getResultCode(), shadowOf(filtration).getResultIntent());
		settle(() -> loaded(results));
		assertEquals(Arrays.asList("钙镁锌片"), products(grid, false));
		results.action.performClick();
		// A result is made up here without the filter screen, with category id 322, for which the
		// search finds nothing.
		shadowOf(results).receiveResult(shadowOf(results).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(SearchResultActivity.EXTRA_CAT_ID, "322"));
		settle(() -> loaded(results));
		assertEquals(View.VISIBLE, results.findViewById(R.id.empty).getVisibility());
		assertEquals("搜索无结果", results.title.getText().toString());

		// A fresh search with no matches covers the empty view on a first search, not only after
		// earlier results.
		SearchResultActivity none = open(SearchResultActivity.class, "keyword", "没有这种商品", "from", 3).get();
		settle(() -> loaded(none));
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
		assertEquals("搜索无结果", none.title.getText().toString());
	}

	/** A typed keyword is trimmed and cut to 20 characters; one blank after trimming starts nothing. */
	@Test
	public void typedKeywordIsTrimmedCappedAndRefusedWhenBlank() {
		SearchActivity tab = open(SearchActivity.class, "from", 3).get();
		EditText input = tab.findViewById(R.id.search_input);
		// Each case is typed text and the expected keyword; the 22-character input keeps its first
		// 20, and null means no screen may start.
		String[][] cases = { { "  蜂蜜 ", "蜂蜜" }, { "一二三四五六七八九十一二三四五六七八九十多余", "一二三四五六七八九十一二三四五六七八九十" },
				{ "   ", null } };
		for (String[] c : cases) {
			input.setText(c[0]);
			input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			Intent search = shadowOf(tab).getNextStartedActivity();
			assertEquals(c[1], search == null ? null : search.getStringExtra("keyword"));
		}
	}

	/** A hot term stays whole. */
	@Test
	public void hotTermsReplyKeepsWholeTerms() throws Exception {
		// The escaped ampersand must come back as one whole term.
		assertEquals("C&D", parse(SearchHotTermResponse.class, "<hotterms><hotterm>C&amp;D</hotterm></hotterms>")
				.getHotTerms().get(0).getTerm());
	}
}
