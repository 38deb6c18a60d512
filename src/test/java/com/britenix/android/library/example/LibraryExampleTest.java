/*
 * Drives the library's tab bar, connection helpers, download utility, source id store and image
 * cache through the example classes against the shop server that ShopTestBase starts. Failure
 * codes come from a closed local port, a missing path and an image fetched as if it were XML. A
 * private HttpServer holds one answer back while another call fails. The tests share the base's
 * app and server, and they use settle to wait for work done off the test thread.
 */
package com.britenix.android.library.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.britenix.android.library.R;
import com.britenix.android.library.connection.DefaultConnective;
import com.britenix.android.library.tools.DefaultTools;
import com.britenix.android.library.tools.DownLoadImageManager;
import com.britenix.android.library.tools.DownloadUtil;
import com.sun.net.httpserver.HttpServer;
import com.syrevik.app.ShopTestBase;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The library's calls the app never makes, as the example makes them, against the shop server of stubs/. */
public class LibraryExampleTest extends ShopTestBase {

	/**
	 * Strips "mobile/" from the API URL to get the root that both "mobile/…" pages and "img/…"
	 * files hang off; for example, an API URL ending in ".../mobile/" gives the same URL ending at
	 * the slash before it.
	 */
	private static String mall() {
		return server.getApiUrl().replace("mobile/", "");
	}

	/**
	 * Returns the resource id that the ImageView's drawable was created from, so a test can tell a
	 * tab's selected icon from its normal one.
	 */
	private static int icon(View page, int id) {
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabBarHighlightsItsTabOpensTheOthersAndDrawsTheCartCount() {
		// The count must be set before the activity is built, because the badge is drawn while the
		// page is set up.
		ExampleTabActivity.setCartCount(app, 5);
		ExampleTabActivity index = Robolectric.buildActivity(ExampleTabActivity.class).setup().get();
		View bar = index.getWindow().getDecorView();
		assertEquals(R.drawable.navigationbars_index_selected, icon(bar, R.id.index));
		assertEquals(R.drawable.navigationbars_shopcar_normal, icon(bar, R.id.shopcar));
		ImageView badge = (ImageView) index.findViewById(R.id.shopcar_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		Bitmap drawn = ((BitmapDrawable) badge.getDrawable()).getBitmap();
		// The badge bitmap is 33 scaled pixels wide, cut to an int; at a scaledDensity of 1.0 that
		// is 33 px, and at 1.5 it is 49.
		assertEquals((int) (33 * index.getResources().getDisplayMetrics().scaledDensity), drawn.getWidth());
		index.findViewById(R.id.shopcar).performClick();
		assertEquals(ExampleTabActivity.Cart.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		// Leaving the index tab starts the cart page but keeps the index page open.
		assertFalse(index.isFinishing()); // the index page stays beneath the others

		ExampleTabActivity.setCartCount(app, 0);
		ExampleTabActivity cart = Robolectric.buildActivity(ExampleTabActivity.Cart.class).setup().get();
		bar = cart.getWindow().getDecorView();
		assertEquals(R.drawable.navigationbars_shopcar_selected, icon(bar, R.id.shopcar));
		assertEquals(R.drawable.navigationbars_index_normal, icon(bar, R.id.index));
		// A count of 0 hides the badge instead of drawing an empty one.
		assertEquals(View.GONE, cart.findViewById(R.id.shopcar_num).getVisibility());
		cart.findViewById(R.id.more).performClick();
		assertEquals(ExampleTabActivity.More.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		// Unlike the index page, any other tab finishes itself when it opens another tab.
		assertTrue(cart.isFinishing());

		// 1500 is in the range from 1000 up, and NoWideBackground has no background for it, so
		// setup shows the toast instead of drawing.
		ExampleTabActivity.setCartCount(app, 1500);
		Robolectric.buildActivity(NoWideBackground.class).setup();
		assertEquals("没有初始化购物车数量背景", ShadowToast.getTextOfLatestToast());
	}

	/** A tab page that sets no background for counts from 1000 up. */
	public static class NoWideBackground extends ExampleTabActivity {
		@Override
		public void setBottomBarViewId() {
			super.setBottomBarViewId();
			// Cleared after super has set it, so the value that super sets is the one that is
			// lost.
			shopcar_number_bg_100 = 0;
		}
	}

	@Test
	public void connectiveGetsAndPostsXmlAndJsonAndWritesAnswersToFiles() throws Exception {
		LibraryExample shop = new LibraryExample(app, mall());
		List<String> get = new ArrayList<String>(), post = new ArrayList<String>();
		// 1 is the success code; the GET and POST forms of the same category request must collect
		// the same names in the same order.
		assertEquals(1, shop.categories("1", false, get));
		assertEquals(1, shop.categories("1", true, post));
		assertEquals(Arrays.asList("维生素矿物质", "滋补养生"), get);
		assertEquals(get, post);
		List<String> jsonGet = new ArrayList<String>(), jsonPost = new ArrayList<String>();
		assertEquals(1, shop.hotTerms(false, jsonGet));
		assertEquals(1, shop.hotTerms(true, jsonPost));
		assertEquals("维生素", jsonGet.get(0));
		assertEquals(jsonGet, jsonPost);
		File file = new File(app.getCacheDir(), "answer");
		// The same file is written on every pass, so each check reads only the answer from the
		// last save, whether it came by GET or by POST.
		for (boolean byPost : new boolean[] { false, true }) {
			assertEquals(1, shop.save("mobile/getcat.do?catid=1", byPost, file));
			assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<category_name>滋补养生</category_name>"));
			assertEquals(1, shop.save("mobile/searchhotterm.json", byPost, file));
			assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("{\"hotterms\":[\"维生素\","));
		}
	}

	@Test
	public void connectiveGivesTheDocumentedCodesOnFailure() throws Exception {
		int closed;
		// Binding port 0 and closing the socket gives a port that nothing listens on, so every
		// connection to it is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		LibraryExample down = new LibraryExample(app, "http://127.0.0.1:" + closed + "/mall/");
		List<String> names = new ArrayList<String>();
		// The same refused connection reports 2 through the POST path but 4 through the GET path.
		assertEquals(2, down.categories("1", true, names)); // 请求或编码异常
		assertEquals(4, down.categories("1", false, names)); // 输入输出异常
		assertEquals(4, down.hotTerms(true, names));
		assertEquals(4, down.save("mobile/getcat.do", true, new File(app.getCacheDir(), "answer")));
		// A path the shop server does not know gives a 404, which POST also reports as 2.
		assertEquals(2, new LibraryExample(app, mall() + "nowhere/").categories("1", true, names)); // status 404
		LibraryExample.TextsOf handler = new LibraryExample.TextsOf("category_name", names);
		// A PNG served where XML is expected makes the parse fail, and the two paths report that
		// as 3 (POST) and 5 (GET).
		String notXml = mall() + "img/x-2x2.png";
		assertEquals(3, DefaultConnective.postRequestAndParse(app, notXml, null, null, handler)); // 解析异常
		assertEquals(5, DefaultConnective.GetRequestAndParse(app, notXml, null, handler)); // 解析异常
		// None of the failed calls may leave partial names in the list.
		assertTrue(names.isEmpty());
	}

	/** A call that fails while another waits for its answer leaves the other's code and parse alone. */
	@Test
	public void overlappingCallsEachGetTheirOwnCode() throws Exception {
		// asked tells the test that the slow server holds the first request; answer keeps that
		// request's reply back until the second call has failed.
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			asked.countDown();
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			byte[] xml = "<list><category_name>滋补养生</category_name></list>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, xml.length);
			exchange.getResponseBody().write(xml);
			exchange.close();
		});
		slow.start();
		try {
			List<String> names = new ArrayList<String>();
			LibraryExample waiting = new LibraryExample(app, "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
			// The first call runs on its own thread so that the test thread can make the failing
			// call while the first one waits.
			FutureTask<Integer> first = new FutureTask<Integer>(() -> waiting.categories("1", true, names));
			new Thread(first).start();
			asked.await();
			assertEquals(2, new LibraryExample(app, mall() + "nowhere/").categories("1", true, new ArrayList<String>()));
			answer.countDown();
			// The first call still gets 1 and its own parsed name, not the 2 from the call that
			// failed in between.
			assertEquals(1, (int) first.get());
			assertEquals(Arrays.asList("滋补养生"), names);
		} finally {
			// Counting down again releases a handler that is still waiting if an assertion failed
			// before the first countDown, so stop(0) does not hang on it.
			answer.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void downloadFileReportsProgressInEveryFormAndFailsOnABadAddress() throws Exception {
		File dir = app.getCacheDir();
		List<long[]> progress = new ArrayList<long[]>();
		File a = new File(dir, "dl/a.png"), b = new File(dir, "dl/b.png"), c = new File(dir, "dl/c.png");
		assertTrue(new LibraryExample(app, mall()).downloadImage("big-999x999.png", a,
				(total, current) -> progress.add(new long[] { total, current })));
		long size = a.length();
		// More than 2 KB in more than one report shows the progress arrives in several steps, not
		// only at the end.
		assertTrue(size > 2048 && progress.size() > 1);
		// The last report has current equal to total, and both equal the size of the written file.
		assertArrayEquals(new long[] { size, size }, progress.get(progress.size() - 1));
		String url = mall() + "img/big-999x999.png";
		// Both downloadFile forms, by URL with a 30000 ms timeout and by an already opened
		// connection, must write the same bytes as downloadImage.
		assertTrue(DownloadUtil.downloadFile(url, b, 30000));
		assertTrue(DownloadUtil.downloadFile((HttpURLConnection) new URL(url).openConnection(), c));
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(c.toPath()));
		// A file the server does not have makes downloadFile return false.
		assertFalse(DownloadUtil.downloadFile(mall() + "img/none.gif", new File(dir, "dl/d.gif"), 30000));
	}

	@Test
	public void sourceIdIsSavedOnceAndReadBack() {
		LibraryExample example = new LibraryExample(app, mall());
		// The first id given is stored; later calls return it and ignore their own argument.
		assertEquals("first", example.sourceId("first"));
		assertEquals("first", example.sourceId("second"));
	}

	@Test
	public void imagesAreFetchedKeptAndHandedToTheViewThroughTheHandler() {
		LibraryExample example = new LibraryExample(app, mall());
		String url = mall() + "img/gallery-40x30.png";
		ImageView first = new ImageView(app);
		example.showImage(0, first, url, 2);
		// showImage loads in the background, so right after the call the view has no background
		// yet.
		assertNull(first.getBackground());
		settle(() -> first.getBackground() != null);
		Bitmap shown = ((BitmapDrawable) first.getBackground()).getBitmap();
		assertEquals(40, shown.getWidth());
		// The fetched image is also written under images/, named by the MD5 of its URL.
		assertTrue(new File(app.getCacheDir(), "images/" + DefaultTools.md5(url)).exists());
		ImageView again = new ImageView(app);
		example.showImage(0, again, url, 2);
		// A second request on the same example is served from memory with the same Bitmap
		// instance.
		assertSame(shown, ((BitmapDrawable) again.getBackground()).getBitmap());
		ImageView fromFile = new ImageView(app);
		// A fresh example has an empty memory cache, so this image can only come from the file
		// written above.
		new LibraryExample(app, mall()).showImage(0, fromFile, url, 2);
		assertEquals(30, ((BitmapDrawable) fromFile.getBackground()).getBitmap().getHeight());
		ImageView outside = new ImageView(app); // read from file for a position the full cache does not keep
		// The map already holds a bitmap for position 0 only, so position 5 has to be read from
		// the file directory given here.
		new DownLoadImageManager().getDownLoadBitmap(5, outside, null, null, url, app.getCacheDir() + "/images/",
				new HashMap<Integer, Bitmap>(Collections.singletonMap(0, shown)), 0, 10, 1);
		// The bitmap read for a position outside the map must not be recycled.
		assertFalse(((BitmapDrawable) outside.getBackground()).getBitmap().isRecycled());
		example.release();
		// release recycles the bitmaps that the example kept in memory.
		assertTrue(shown.isRecycled());
	}
}
