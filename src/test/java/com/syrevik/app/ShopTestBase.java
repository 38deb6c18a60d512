package com.syrevik.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;
import com.britenix.android.library.tools.DefaultTools;
import com.syrevik.app.http.request.GetWeblogidRequest;
import com.syrevik.app.http.request.LoginRequest;
import com.syrevik.app.http.request.RegisterRequest;
import com.syrevik.app.http.request.Yaodian100APIRequest;
import com.syrevik.app.http.response.GetWeblogidResponse;
import com.syrevik.app.http.response.Yaodian100APIResponse;
import com.syrevik.app.yaodian.ActivityManagerTool;

import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

	/** Sends a request through the app's own client and waits for its answer: the response, or the ApiException. */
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
		settle(() -> result.get() != null);
		return result.get();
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
		LoginRequest login = new LoginRequest();
		login.setUserid(name);
		login.setPassword("123456");
		call(login);
		app.setUserName(name);
		app.setUserPwd(DefaultTools.sha("123456"));
		assertTrue(app.isLogin());
		return name;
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

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
