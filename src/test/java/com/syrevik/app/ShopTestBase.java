package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;
import com.britenix.android.library.api.parser.ParseException;
import com.britenix.android.library.tools.DefaultTools;
import com.syrevik.app.database.SQLiteHelper;
import com.syrevik.app.http.parser.XMLParser;
import com.syrevik.app.http.request.AddShopCarRequest;
import com.syrevik.app.http.request.AddressAddOrUpdateRequest;
import com.syrevik.app.http.request.GetWeblogidRequest;
import com.syrevik.app.http.request.LoginRequest;
import com.syrevik.app.http.request.RegisterRequest;
import com.syrevik.app.http.request.ShopcarListRequest;
import com.syrevik.app.http.request.Yaodian100APIRequest;
import com.syrevik.app.http.response.GetWeblogidResponse;
import com.syrevik.app.http.response.ShopcarListResponse;
import com.syrevik.app.http.response.Yaodian100APIResponse;
import com.syrevik.app.pojo.AddressInfo;
import com.syrevik.app.yaodian.ActivityManagerTool;

import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/**
 * The app as it runs here: Robolectric with the real application class, talking to the shop server of stubs/
 * (on 127.0.0.1:8080, where the order-statistics addresses of the resources point, or a free port when that is taken).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	private static final AtomicInteger USERS = new AtomicInteger();
	protected static ShopServer server;
	protected YaodianApplication app;

	@BeforeClass
	public static void startServer() throws IOException {
		if (server == null) {
			try {
				server = ShopServer.start(8080);
			} catch (BindException e) {
				server = ShopServer.start(0);
			}
		}
		System.setProperty("syrevik.server", server.getApiUrl());
	}

	/**
	 * Each test has its own application and screens; BaseActivity keeps the first application it sees, and
	 * ActivityManagerTool the screens, in static fields.
	 */
	@Before
	public void setUpApp() {
		app = (YaodianApplication) RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(BaseActivity.class, "mApplication", null);
		ReflectionHelpers.setStaticField(ActivityManagerTool.class, "manager", null);
	}

	/** SQLiteHelper keeps the first context it sees, and with it the database of saved cookies, in a static field. */
	@After
	public void forgetTheDatabase() {
		ReflectionHelpers.setStaticField(SQLiteHelper.class, "mHelper", null);
	}

	/** Runs the main looper until the condition holds (HTTP answers come back from the pool), at most 10 s. */
	protected static void settle(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sends a request through the app's own client (which never answers inline) and waits: the response, or the ApiException. */
	protected <T extends Yaodian100APIResponse> Object call(Yaodian100APIRequest<T> request) {
		AtomicReference<Object> result = new AtomicReference<Object>();
		app.getHttpAPI().request(request, new ApiCallback<T>() {
			public void onSuccess(T response) {
				result.set(response);
			}

			public void onFail(T response) {
				result.set(response);
			}

			public void onException(ApiException e) {
				result.set(e);
			}
		});
		assertNull("answered inline", result.get());
		settle(() -> result.get() != null);
		return result.get();
	}

	/** The app's parse of a reply with result true, the title A&amp;B (text that SAX delivers in pieces) and the payload. */
	protected static <T> T parse(Class<T> response, String payload) throws ParseException {
		return new XMLParser().parse("<response><result>true</result><title>A&amp;B</title><desc>ok</desc>" + payload + "</response>",
				response);
	}

	/** What the splash screen does first: a weblogid stored with its cookies. */
	protected void startSession() {
		app.setWeblogId(((GetWeblogidResponse) call(new GetWeblogidRequest())).getWeblogid());
	}

	/** A new user name, unused on the server (the server's state lives as long as the test JVM). */
	protected static String newUserName() {
		return "u" + System.nanoTime() % 100000000 + USERS.incrementAndGet();
	}

	/** A session, then a new user registered and logged in on the server, stored as the login screen stores it. */
	protected String loginNewUser() {
		startSession();
		String name = newUserName();
		RegisterRequest register = new RegisterRequest();
		register.setUserid(name);
		register.setPassword("123456");
		register.setPhoneno("13800138000");
		register.setEmail(name + "@example.com");
		call(register);
		loginAs(name);
		return name;
	}

	/** Logs the user (password 123456) in on the server and stores it as the login screen does. */
	protected void loginAs(String name) {
		LoginRequest login = new LoginRequest();
		login.setUserid(name);
		login.setPassword("123456");
		call(login);
		app.setUserName(name);
		app.setUserPwd(DefaultTools.sha("123456"));
		assertTrue(app.isLogin());
	}

	/** Puts qty of the product's spec into the server cart; gives the cart's id as the cart screen reads it. */
	protected String addToCart(String productId, String specId, String qty) {
		AddShopCarRequest r = new AddShopCarRequest();
		r.setProductid(productId);
		r.setSpecification_code(specId);
		r.setQty(qty);
		r.setProducttype("0");
		call(r);
		return ((ShopcarListResponse) call(new ShopcarListRequest())).getShopcartId();
	}

	/** Saves an address in 北京市 海淀区 (mobile 13800138000, landline 010-81234567) for the user on the server. */
	protected void addAddress(String receiver, String detail) {
		addAddress(receiver, detail, null);
	}

	protected void addAddress(String receiver, String detail, String ext) {
		AddressAddOrUpdateRequest r = new AddressAddOrUpdateRequest();
		r.setAddressInfo(new AddressInfo(null, receiver, "北京市", "北京市", "海淀区", detail, "100080", "010", "81234567", "13800138000",
				null, ext));
		call(r);
	}

	/** Starts a screen the way its starters do, with the extras given as name/value pairs. */
	protected static <A extends Activity> ActivityController<A> open(Class<A> screen, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) v);
			} else if (v instanceof Boolean) {
				intent.putExtra((String) extras[i], (Boolean) v);
			} else if (v instanceof java.io.Serializable && !(v instanceof String)) {
				intent.putExtra((String) extras[i], (java.io.Serializable) v);
			} else {
				intent.putExtra((String) extras[i], (String) v);
			}
		}
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The screen as it comes back to the front (screens that list stored things reload them then). */
	protected static <A extends Activity> A reopen(ActivityController<A> screen) {
		return screen.pause().stop().restart().start().resume().get();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of the TextView with that id in the view, outside the lists in it (their rows reuse ids). */
	protected static String text(View v, int id) {
		return find(v, id).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static TextView find(View v, int id) {
		if (v.getId() == id) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Taps the positive button of the dialog shown last. */
	protected static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	protected static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The page's WebView loads the bundled asset (when the page's task has run, if it has one), on the main thread. */
	protected static void assertShowsAsset(Activity page, String asset) {
		WebView content = (WebView) page.findViewById(R.id.content);
		settle(() -> shadowOf(content).getLastLoadedUrl() != null);
		assertEquals("file:///android_asset/" + asset, shadowOf(content).getLastLoadedUrl());
		assertLoadedOnMainThread(content);
	}

	/** The WebView was loaded on the main thread, the only one the platform's WebView may be used on. */
	protected static void assertLoadedOnMainThread(WebView view) {
		assertSame(Looper.getMainLooper().getThread(), ((LoadThreadWebView) Shadow.extract(view)).loadedOn);
	}

	/** Robolectric's WebView noting the thread of the last load (robolectric.properties names it). */
	@Implements(WebView.class)
	public static class LoadThreadWebView extends ShadowWebView {
		Thread loadedOn;

		@Implementation
		protected void loadUrl(String url) {
			loadedOn = Thread.currentThread();
			super.loadUrl(url);
		}

		@Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
			loadedOn = Thread.currentThread();
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}
}
