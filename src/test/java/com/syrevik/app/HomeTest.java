/*
 * Tests the home screen and the screens its channels open, against the stub server. It also tests
 * reply parsing and the banner image loader on their own. Several checks reach into IndexActivity:
 * the fields gallery2, informtitle and urlList directly, and by reflection the method informTitle
 * and the fields indexNewsItems and num. Those names are therefore tied to these tests. The timer
 * test sleeps in real time and compares positions and counters before and after.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevik.app.adapter.IndexToppicAAdapter;
import com.britenix.android.library.tools.DefaultTools;
import com.syrevik.app.manager.DownLoadImageManager;
import com.syrevik.app.http.response.GetBillboardsResponse;
import com.syrevik.app.http.response.GetIndexNewsDetailResponse;
import com.syrevik.app.http.response.GetIndexNewsResponse;
import com.syrevik.app.http.response.GetRecCatalogResponse;
import com.syrevik.app.http.response.GetRecCatalogryListResponse;
import com.syrevik.app.http.response.GetRecProductListResponse;
import com.syrevik.app.pojo.BillboardsItem;
import com.syrevik.app.pojo.RecCatalogryListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class HomeTest extends ShopTestBase {

	/**
	 * The ticker's next title is predicted from a title's index in this list, wrapping after the
	 * last. The order must therefore match the order the stub serves.
	 */
	private static final List<String> NEWS = Arrays.asList("春节配送通知", "新用户注册有礼", "满99元免运费");
	/**
	 * BODIES at index i is the body of NEWS at index i; the detail check looks up a body by its
	 * title's index.
	 */
	private static final List<String> BODIES = Arrays.asList("春节期间正常配送，部分地区顺延一至两天。", "新用户注册即可参加每周推荐专场。",
			"单笔订单商品金额满99元免运费，货到付款。");

	/**
	 * Home: one image per server banner, its own, advancing by itself, and a tap opens that banner's
	 * products; no banner image leaves the gallery empty; the ticker shows the news titles in turn and
	 * opens the one shown; the channel rows open their screens; back asks before leaving.
	 */
	@Test
	public void homeShowsBannersNewsAndChannelsAndOpensThem() {
		startSession();
		IndexActivity home = open(IndexActivity.class, "from", 1).get();
		ListView channels = home.findViewById(R.id.indexListview);
		settle(() -> channels.getAdapter() != null && home.gallery2.getAdapter() != null
				&& home.informtitle.getText().length() > 0);

		assertEquals(3, home.urlList.size());
		for (int i = 0; i < 3; i++) {
			// Each banner URL ends with its own recid and the 640x480 size, in server order; for
			// example, the second ends in /b_REC_MAIN_2-640x480.png.
			assertTrue(home.urlList.get(i), home.urlList.get(i).endsWith("/b_REC_MAIN_" + (i + 1) + "-640x480.png"));
		}
		int start = home.gallery2.getSelectedItemPosition();
		settle(() -> home.gallery2.getSelectedItemPosition() == start + 1);
		home.gallery2.performItemClick(null, start + 1, 0);
		Intent banner = shadowOf(home).getNextStartedActivity();
		assertEquals(RecProductListActivity.class.getName(), banner.getComponent().getClassName());
		// The gallery position runs past the banner count and wraps modulo 3. For example,
		// position 4 gives 4 % 3 + 1 = 2, so REC_MAIN_2.
		assertEquals("REC_MAIN_" + ((start + 1) % 3 + 1), banner.getStringExtra("recid"));
		// An empty adapter with a selection of 15 (five rounds of three) must lay out no children.
		// Waiting on isLayoutRequested makes sure a layout pass has run before the count is read.
		home.gallery2.setAdapter(new IndexToppicAAdapter(home, new ArrayList<String>()));
		home.gallery2.setSelection(3 * 5);
		settle(() -> !home.gallery2.isLayoutRequested());
		assertEquals(0, home.gallery2.getChildCount());

		String shown = home.informtitle.getText().toString();
		// The ticker is checked only after it has moved. The expected title is the one after the
		// first shown, wrapping from the third back to the first.
		settle(() -> !shown.equals(home.informtitle.getText().toString()));
		String next = NEWS.get((NEWS.indexOf(shown) + 1) % NEWS.size());
		assertEquals(next, home.informtitle.getText().toString());
		home.informtitle.performClick();
		Intent news = shadowOf(home).getNextStartedActivity();
		// The detail screen is opened with the nid from the ticker's intent, so its title and body
		// belong to the item the tap picked.
		IndexNewsDeatailActivity detail = open(IndexNewsDeatailActivity.class, "nid", news.getStringExtra("nid"), "from", 1).get();
		TextView subject = detail.findViewById(R.id.newsTitle);
		settle(() -> subject.getText().length() > 0);
		assertEquals(next, subject.getText().toString());
		assertEquals(BODIES.get(NEWS.indexOf(next)), ((TextView) detail.findViewById(R.id.newsInfo)).getText().toString().trim());

		List<String> rows = new ArrayList<String>();
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < channels.getAdapter().getCount(); i++) {
			rows.add(((TextView) channels.getAdapter().getView(i, null, channels).findViewById(R.id.text)).getText().toString());
			// Each row is drawn fresh for its label and then clicked, and the started screen's
			// short class name is recorded. Labels and targets are then compared pair by pair.
			channels.performItemClick(null, i, 0);
			opened.add(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
		}
		assertEquals(Arrays.asList("本周推荐", "限时秒杀", "营养保健", "中西药品", "个护器械", "品牌推荐"), rows);
		assertEquals(Arrays.asList(".WeeklyRecommendedActivity", ".SecListActivity", ".RecCategoryActivity",
				".RecCategoryActivity", ".RecCategoryActivity", ".BrandActivity"), opened);

		// Back does not finish the home screen straight away; it raises a confirmation dialog
		// first.
		back(home);
		assertEquals("您确定要退出？", latestDialogMessage());
	}

	/** A category channel lists its areas; an area opens the grid of the products under it. */
	@Test
	public void categoryChannelOpensItsAreasAndTheirProductGrid() {
		RecCategoryActivity areas = open(RecCategoryActivity.class, "from", 1, "reccatid", "1", "reccatname", "营养保健").get();
		ListView list = areas.findViewById(R.id.category_list);
		settle(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent area = shadowOf(areas).getNextStartedActivity();
		// The first area's id and name are passed on unchanged as the extras of the grid screen.
		assertEquals("11", area.getStringExtra("reccatid"));

		RecCategoryListActivity grid = open(RecCategoryListActivity.class, "reccatid", area.getStringExtra("reccatid"),
				"reccatname", area.getStringExtra("reccatname"), "from", 1).get();
		GridView products = grid.findViewById(R.id.product_list);
		settle(() -> products.getAdapter() != null);
		assertEquals("维生素矿物质", grid.title.getText().toString());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < products.getAdapter().getCount(); i++) {
			names.add(((RecCatalogryListItem) products.getAdapter().getItem(i)).getProductName());
		}
		assertEquals(Arrays.asList("维生素C咀嚼片", "钙镁锌片"), names);
	}

	/** Each banner keeps its own images, and whole URLs. */
	@Test
	public void eachBannerKeepsItsOwnImages() throws Exception {
		// recimageurl packs several W*H|url pairs separated by commas, so the first banner has two
		// images and the second has one. The first URL keeps its query with the decoded &.
		ArrayList<BillboardsItem> banners = parse(GetBillboardsResponse.class, "<dataset><rec><recimageurl>W640*H480|a.png?x=1&amp;y=2,W320*H240|b.png"
				+ "</recimageurl></rec><rec><recimageurl>W640*H480|c.png</recimageurl></rec></dataset>").getRecommendedItems();
		assertEquals(Arrays.asList(2, 1), Arrays.asList(banners.get(0).getUrlItems().size(), banners.get(1).getUrlItems().size()));
		assertEquals("a.png?x=1&y=2", banners.get(0).getUrlItems().get(0).getRecimageurl());
	}

	/** The banners keep advancing when the ticker starts after them; leaving the home screen stops both. */
	@Test
	public void bannersAndTickerRunTogetherAndStopWithTheScreen() throws InterruptedException {
		startSession();
		ActivityController<IndexActivity> screen = open(IndexActivity.class, "from", 1);
		IndexActivity home = screen.get();
		settle(() -> home.gallery2.getAdapter() != null && home.informtitle.getText().length() > 0);
		// informTitle is called once more with the screen's own news list, so the ticker starts
		// after the banners. The banners must still advance a step after that.
		ReflectionHelpers.callInstanceMethod(home, "informTitle",
				ClassParameter.from(List.class, ReflectionHelpers.getField(home, "indexNewsItems")));
		int start = home.gallery2.getSelectedItemPosition();
		settle(() -> home.gallery2.getSelectedItemPosition() == start + 1);

		// After destroy, idling the main looper runs whatever was already posted, and only then is
		// num sampled. After 4.5 s of real time and another idle, neither num nor the gallery
		// position may have moved.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		int ticks = ReflectionHelpers.getField(home, "num");
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ticks, (int) ReflectionHelpers.getField(home, "num"));
		assertEquals(start + 1, home.gallery2.getSelectedItemPosition());
	}

	/** News, news details and the channels' product and area lists keep their title and whole texts, each body its own. */
	@Test
	public void homeRepliesKeepTheirTitleAndWholeTexts() throws Exception {
		GetIndexNewsResponse news = parse(GetIndexNewsResponse.class, "<dataset><news><body>C&amp;D</body></news></dataset>");
		assertEquals("A&B C&D", news.getTitle() + " " + news.getIndexNewsItems().get(0).getBody());
		GetIndexNewsDetailResponse details = parse(GetIndexNewsDetailResponse.class,
				"<dataset><news><body>C&amp;D</body></news><news><body>E</body></news></dataset>");
		assertEquals("A&B C&D E", details.getTitle() + " " + details.getIndexNewsItemDetails().get(0).getBody() + " "
				+ details.getIndexNewsItemDetails().get(1).getBody());
		String rec = "<dataset><rec><product_name>C&amp;D</product_name></rec></dataset>";
		GetRecProductListResponse products = parse(GetRecProductListResponse.class, rec);
		assertEquals("A&B C&D", products.getTitle() + " " + products.getRecProductListItems().get(0).getProductName());
		GetRecCatalogryListResponse areas = parse(GetRecCatalogryListResponse.class, rec);
		assertEquals("A&B C&D", areas.getTitle() + " " + areas.getRecCatalogryListItems().get(0).getProductName());
		GetRecCatalogResponse catalog = parse(GetRecCatalogResponse.class, "<dataset><rec><reccatname>C&amp;D</reccatname></rec></dataset>");
		assertEquals("A&B C&D", catalog.getTitle() + " " + catalog.getRecCategoryItems().get(0).getReccatname());
	}

	/** A banner read from the card for a position the full image cache does not keep stays shown. */
	@Test
	public void bannerReadFromTheCardStaysShownWhenTheCacheDoesNotKeepIt() {
		// A 4x4 bitmap is saved to the card cache under the md5 of its URL, and the same bitmap
		// sits in the cache map under key 0. The load asks for position 5, which the map does not
		// hold, so the image comes from the card. The bitmap the view shows must not be recycled.
		String dir = app.getCacheDir() + "/index/", url = server.getApiUrl() + "b.png";
		Bitmap kept = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		DefaultTools.saveImageToSD(kept, dir, DefaultTools.md5(url));
		ImageView banner = new ImageView(app);
		new DownLoadImageManager().getDownLoadBitmap(5, banner, null, null, url, dir,
				new HashMap<Integer, Bitmap>(Collections.singletonMap(0, kept)), 0, 10, 1);
		assertFalse(((BitmapDrawable) banner.getDrawable()).getBitmap().isRecycled());
	}
}
