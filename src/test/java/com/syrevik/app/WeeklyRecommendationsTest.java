/*
 * Checks the weekly recommendations path. The topic list loads from the server, tapping a topic
 * starts the product grid for it, and the grid lists that topic's products. A second test parses a
 * weekly reply whose title holds an escaped ampersand.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevik.app.http.response.GetWeeklyRecResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WeeklyRecommendationsTest extends ShopTestBase {

	/** The weekly topics from the server; a topic opens the grid of its own products. */
	@Test
	public void aTopicOpensItsProductGrid() {
		startSession();
		WeeklyRecommendedActivity weekly = open(WeeklyRecommendedActivity.class, "from", 1).get();
		ListView topics = (ListView) weekly.findViewById(R.id.recommended_list);
		// Rows exist only once the list has laid out the server's two topics, so the wait is on
		// the child count.
		settle(() -> topics.getChildCount() == 2);
		View row = topics.getChildAt(1);
		assertEquals("本周精选：滋补养生", ((TextView) row.findViewById(R.id.text)).getText().toString());

		// Position 1 with id 1 picks the second topic, the one whose title was just checked.
		topics.performItemClick(row, 1, 1);
		Intent next = shadowOf(weekly).getNextStartedActivity();
		assertEquals(RecProductListActivity.class.getName(), next.getComponent().getClassName());
		RecProductListActivity list = Robolectric.buildActivity(RecProductListActivity.class, next).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.product_list);
		// The grid fills after its own request, so the test waits for both product cells before
		// reading their names.
		settle(() -> grid.getChildCount() == 2);
		assertEquals("乳清蛋白粉", ((TextView) grid.getChildAt(0).findViewById(R.id.product_name)).getText().toString());
		assertEquals("洋槐蜂蜜", ((TextView) grid.getChildAt(1).findViewById(R.id.product_name)).getText().toString());
	}

	/** A topic keeps a whole title. */
	@Test
	public void weeklyReplyKeepsWholeTitles() throws Exception {
		// The escaped C&amp;D in the XML must come back whole as C&D.
		assertEquals("C&D", parse(GetWeeklyRecResponse.class, "<dataset><rec><rectitle>C&amp;D</rectitle></rec></dataset>")
				.getWeeklyReconmmendedItems().get(0).getRectitle());
	}
}
