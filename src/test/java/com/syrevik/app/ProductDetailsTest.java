/*
 * Tests the product details screen and the pages it opens: server-filled name, prices and gifts,
 * the colour and size grids, the quantity wheels, the layout for a product not payable on
 * delivery, the image gallery and its bitmap cache, the full-size viewer, and the introduction and
 * notes pages. The details helper opens a product with a from extra of 2 and waits until its name
 * is filled, and cell finds a grid cell by its text once the grid has children. Private fields and
 * a static cache are read through ReflectionHelpers, and one test parses a details reply directly.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevik.app.adapter.ProductDetailsImagesAdapter;
import com.syrevik.app.adapter.ProductDetailsSizeAdapter;
import com.syrevik.app.http.parser.XMLParser;
import com.syrevik.app.http.response.ProductDetailsResponse;
import com.syrevik.app.pojo.GiftBean;
import com.syrevik.app.pojo.ProductSpecification;
import com.syrevik.app.view.WheelView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class ProductDetailsTest extends ShopTestBase {

	private ProductDetailsActivity details(String productId) {
		ProductDetailsActivity details = open(ProductDetailsActivity.class, "productId", productId, "from", 2).get();
		// The name comes only from the server reply, so an empty name means the page has not
		// loaded yet.
		settle(() -> text(details, R.id.product_name).length() > 0);
		return details;
	}

	/** The cell of a grid showing the text, after the grid has laid out its cells. */
	private static View cell(ProductDetailsActivity a, int grid, String shown) {
		ViewGroup g = (ViewGroup) a.findViewById(grid);
		settle(() -> g.getChildCount() > 0);
		for (int i = 0; i < g.getChildCount(); i++) {
			// Colour cells keep their text in color_text and size cells in product_size; any grid
			// other than the colour grid is read as a size grid.
			if (((TextView) ((ViewGroup) g.getChildAt(i)).findViewById(grid == R.id.color_grid ? R.id.color_text : R.id.product_size))
					.getText().toString().equals(shown)) {
				return g.getChildAt(i);
			}
		}
		// No matching cell fails the test, naming the text that was looked for.
		throw new AssertionError(shown + " not shown");
	}

	/**
	 * Name, prices and gift from the server; colours and sizes from the specs, a change of choice shown, a spec without a
	 * size showing none; the quantity wheels; the no-COD notice for a product that cannot be paid on delivery; a gift
	 * product's spec ids as the cart request takes them.
	 */
	@Test
	public void detailsShowTheProductAndItsChoices() {
		// These tests start a session without logging a user in.
		startSession();
		ProductDetailsActivity a = details("P1001");
		assertEquals("维生素C咀嚼片", text(a, R.id.product_name));
		assertEquals("￥39.90", text(a, R.id.price));
		assertEquals("￥29.90", text(a, R.id.member_price));
		ListView gifts = (ListView) a.findViewById(R.id.gift_list);
		settle(() -> gifts.getChildCount() == 1);
		assertEquals("随身药盒", text(gifts.getChildAt(0), R.id.gift_name));
		// The no-COD notice stays hidden for this product; P1010 further down shows it.
		assertEquals(View.GONE, a.findViewById(R.id.canuse_cod).getVisibility());

		// Tapping 柠檬味 and then 橙味 checks that the later choice replaces the earlier one.
		cell(a, R.id.color_grid, "柠檬味").performClick();
		cell(a, R.id.color_grid, "橙味").performClick();
		cell(a, R.id.size_grid, "100片").performClick();
		assertEquals("橙味", text(a, R.id.choosed_color));
		// The size line is shown with a leading comma so it reads after the colour.
		assertEquals("，100片", text(a, R.id.choosed_size2));
		// The adapter is built by hand over a spec named with a size part and one named with the
		// colour alone; the second must show an empty size.
		ArrayList<ProductSpecification> specs = new ArrayList<ProductSpecification>();
		specs.add(new ProductSpecification("S1", "橙味／60片", "", "5", false));
		specs.add(new ProductSpecification("S2", "橙味", "", "5", false));
		ProductDetailsSizeAdapter sizes = new ProductDetailsSizeAdapter(a, R.layout.productdetails_sizegrid_item, specs, null);
		// Row 0 is built first so the sizeless row is rendered after a normal one.
		sizes.getView(0, null, null);
		assertEquals("", ((TextView) sizes.getView(1, null, null).findViewById(R.id.product_size)).getText().toString());

		a.findViewById(R.id.choosed_number).performClick();
		AlertDialog wheels = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) wheels.findViewById(R.id.number1)).setCurrentItem(1);
		((WheelView) wheels.findViewById(R.id.number2)).setCurrentItem(2);
		// The wheels update choosed_number straight away, while the dialog is still open.
		assertEquals("12", text(a, R.id.choosed_number));
		((WheelView) wheels.findViewById(R.id.number1)).setCurrentItem(0);
		assertEquals("3", text(a, R.id.choosed_number));

		ProductDetailsActivity noCod = details("P1010");
		assertEquals(View.VISIBLE, noCod.findViewById(R.id.canuse_cod).getVisibility());
		// A product that cannot be paid on delivery also hides the normal buy layout.
		assertEquals(View.GONE, noCod.findViewById(R.id.normalBuyLayout).getVisibility());
		// For a gift product the private giftSpecId holds its spec id with a trailing comma, the
		// form the cart request takes.
		assertEquals("S20011,", ReflectionHelpers.getField(details("G2001"), "giftSpecId"));
	}

	/**
	 * The images with their dots, an image whose cached bitmap the GC cleared loaded again; a tap shows them full size,
	 * where the arrows, dots and toolbar tabs work.
	 */
	@Test
	public void imagesOpenFullSizeWithArrowsDotsAndTabs() {
		startSession();
		ProductDetailsActivity a = details("P1001");
		Gallery gallery = (Gallery) a.findViewById(R.id.product_gallery);
		settle(() -> gallery.getChildCount() > 0);
		// The dot strip's bitmap width is checked as 2 * 15, and the full-size viewer must show
		// the same width for the same two images.
		assertEquals(2 * 15, dots(a.findViewById(R.id.point)));
		ArrayList<String> urls = ReflectionHelpers.getField(a, "imageList");
		ImageView probe = new ImageView(a);
		// The test waits until the app's image loader returns a bitmap for both URLs, so the
		// adapter can fetch either again.
		settle(() -> app.getImgLoader().load(urls.get(0), probe) != null && app.getImgLoader().load(urls.get(1), probe) != null);
		ProductDetailsImagesAdapter pictures = (ProductDetailsImagesAdapter) gallery.getAdapter();
		pictures.getView(1, null, gallery);
		View row = pictures.getView(0, null, gallery);
		// Clearing every SoftReference in the adapter's static cache does what the GC would, so
		// the next getView finds its entry empty.
		ReflectionHelpers.<HashMap<String, SoftReference<Bitmap>>>getStaticField(ProductDetailsImagesAdapter.class, "mImageCache")
				.values().forEach(SoftReference::clear);
		// Reusing row 0's view for position 1 must load the bitmap again and show the very bitmap
		// the loader holds, checked by identity.
		pictures.getView(1, row, gallery);
		assertSame(app.getImgLoader().load(urls.get(1), probe),
				((BitmapDrawable) ((ImageView) row.findViewById(R.id.product_image)).getDrawable()).getBitmap());
		// Tapping the first image starts the viewer with both image URLs in bigImageList.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BigImageShowActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((ArrayList<?>) next.getSerializableExtra("bigImageList")).size());

		BigImageShowActivity big = Robolectric.buildActivity(BigImageShowActivity.class, next).setup().get();
		Gallery images = (Gallery) big.findViewById(R.id.bigimage_gallery);
		assertEquals("维生素C咀嚼片", text(big, R.id.product_name));
		assertEquals(2 * 15, dots(big.findViewById(R.id.point)));
		// The arrows move the selection one image right and then back to the first.
		big.findViewById(R.id.right).performClick();
		assertEquals(1, images.getSelectedItemPosition());
		big.findViewById(R.id.left).performClick();
		assertEquals(0, images.getSelectedItemPosition());
		// The index tab leaves the viewer for the home screen.
		big.findViewById(R.id.index).performClick();
		assertEquals(IndexActivity.class.getName(), shadowOf(big).getNextStartedActivity().getComponent().getClassName());
	}

	private static int dots(View point) {
		// Returns the width of the bitmap the point view shows, which is what the dot checks
		// compare.
		return ((BitmapDrawable) ((ImageView) point).getDrawable()).getBitmap().getWidth();
	}

	/** 商品介绍 shows the product's description; 购物须知 shows the notes page of the app's assets. */
	@Test
	public void introductionAndNotesOpenTheirPages() {
		startSession();
		ProductDetailsActivity a = details("P1001");
		a.findViewById(R.id.product_info).performClick();
		ProductInforActivity info = Robolectric.buildActivity(ProductInforActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		WebView page = (WebView) info.findViewById(R.id.content);
		// The description reaches the WebView after the screen is built, so the test waits until
		// data has been loaded into it.
		settle(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("成分：维生素C。"));
		assertLoadedOnMainThread(page);

		a.findViewById(R.id.shopping_cart).performClick();
		assertShowsAsset(Robolectric.buildActivity(ShouldToKnowActivity.class, shadowOf(a).getNextStartedActivity()).setup().get(),
				"shopping_cart.html");
	}

	/** Each gift of a product is its own entry; the product's and the gifts' names stay whole. */
	@Test
	public void giftsStayApart() throws Exception {
		// Two gift elements must give two separate GiftBeans, and the escaped ampersands must come
		// through whole in the product and gift names.
		ProductDetailsResponse r = new XMLParser().parse("<response><result>true</result><product><product_id>P1</product_id>"
				+ "<product_name>C&amp;D</product_name><gift_list><gift><gift_name>药&amp;盒</gift_name><gift_product_id>G1</gift_product_id></gift>"
				+ "<gift><gift_name>水杯</gift_name><gift_product_id>G2</gift_product_id></gift></gift_list></product></response>",
				ProductDetailsResponse.class);
		ArrayList<GiftBean> gifts = r.getProductBean().getGiftBeans();
		assertEquals("C&D", r.getProductBean().getProductName());
		assertEquals("药&盒", gifts.get(0).getGiftName());
		assertEquals("水杯", gifts.get(1).getGiftName());
	}
}
