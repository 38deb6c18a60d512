/*
 * Checks the brand list against the stub server. Three rows load, and the second is 草本堂 with an
 * icon 100 pixels wide. A click on that row starts the search screen with the brand as its
 * keyword. A second test parses brand replies whose texts hold an escaped ampersand.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevik.app.http.response.GetBrandRecDetailResponse;
import com.syrevik.app.http.response.GetBrandRecResponse;

import org.junit.Test;

public class BrandsTest extends ShopTestBase {

	/** The brands from the server, each with its own image; a brand opens the search for its keyword. */
	@Test
	public void aBrandOpensTheSearchForItsKeyword() {
		startSession();
		BrandActivity brands = open(BrandActivity.class, "from", 1).get();
		ListView list = (ListView) brands.findViewById(R.id.brand_list);
		settle(() -> list.getChildCount() == 3);
		View row = list.getChildAt(1);
		assertEquals("草本堂", ((TextView) row.findViewById(R.id.name)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.brand_icon);
		// The row counts as done only when its drawable is a bitmap 100 pixels wide, which ties
		// the wait to the image of that size.
		settle(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 100);

		// Position 1 and id 1 go through the list's item-click listener as a real tap on the
		// second row would.
		list.performItemClick(row, 1, 1);
		settle(() -> shadowOf(brands).peekNextStartedActivity() != null);
		Intent next = shadowOf(brands).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("草本堂", next.getStringExtra("keyword"));
	}

	/** A brand keeps a whole title, and a brand's details a whole keyword. */
	@Test
	public void brandRepliesKeepWholeTexts() throws Exception {
		// One XML reply feeds both parsers; each must turn &amp; into a single & and keep the text
		// after it, so C&D comes back whole.
		String rec = "<dataset><rec><rectitle>C&amp;D</rectitle><keyword>C&amp;D</keyword></rec></dataset>";
		assertEquals("C&D", parse(GetBrandRecResponse.class, rec).getBrands().get(0).getTitle());
		assertEquals("C&D", parse(GetBrandRecDetailResponse.class, rec).getBrandRec().getKeyword());
	}
}
