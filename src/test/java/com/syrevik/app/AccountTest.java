/*
 * Walks through registering, logging in and logging out from the screens that need a login, and
 * checks the login state kept by the app and its cookies. The static helpers model the for-result
 * handshake: loginAskedBy takes the login intent that a caller started, openLogin builds the
 * screen with that caller set, logIn submits the form, and returnTo sends the result back through
 * the caller's lifecycle. A test calls them in that order. The base class starts and logs in
 * sessions; parsing tests check that reply classes keep entity-decoded titles.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.britenix.android.library.tools.DefaultTools;
import com.syrevik.app.http.YaodianCookieStore;
import com.syrevik.app.http.request.LogoutRequest;
import com.syrevik.app.http.request.ShopcarListRequest;
import com.syrevik.app.http.response.LoginResponse;
import com.syrevik.app.http.response.LogoutResponse;
import com.syrevik.app.http.response.RegisterResponse;
import com.syrevik.app.http.response.ShopcarListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Register, log in and log out, from the screens that ask for a login. */
public class AccountTest extends ShopTestBase {

	/** The login screen the caller has just asked for, started as the system starts it. */
	static IntentForResult loginAskedBy(Activity caller) {
		// Takes the pending for-result intent off the caller, so a second call sees the next one
		// or null.
		IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(UserLoginActivity.REQUEST_LOGIN, asked.requestCode);
		return asked;
	}

	static UserLoginActivity openLogin(Activity caller, IntentForResult asked) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, asked.intent).setup().get();
		// Sets the caller as the calling activity, as the system would, so the login screen can
		// name its caller in its result.
		shadowOf(login).setCallingActivity(caller.getComponentName());
		return login;
	}

	/** Types the name and password on the login screen and taps 登录, then waits for the screen to close or a toast. */
	static void logIn(UserLoginActivity login, String name, String password) {
		// Clears older toasts so that the settle below cannot end on a toast from an earlier
		// attempt.
		ShadowToast.reset();
		type(login, R.id.idEdit, name);
		type(login, R.id.pwdEdit, password);
		login.findViewById(R.id.action).performClick();
		settle(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
	}

	/**
	 * The finished screen hands its result back to the caller, stopped under it, which then comes back unless it finished:
	 * the result before onRestart/onStart, as on the platforms the code was written for.
	 */
	static void returnTo(ActivityController<? extends Activity> caller, IntentForResult asked, Activity finished) {
		assertTrue(finished.isFinishing());
		// The caller is stopped before it gets the result and is restarted only after it, in that
		// order.
		caller.pause().stop();
		shadowOf(caller.get()).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		// A caller that finished itself in its result handler is not brought back.
		if (!caller.get().isFinishing()) {
			caller.restart().resume();
		}
	}

	/** A user known to the server, with something in the cart, but logged out: the app is not logged in. */
	String loggedOutUserWithOneItem() {
		String name = loginNewUser();
		addToCart("P1002", "S10021", "1");
		// The logout goes straight to the server, not through the UI, so that the app's own state
		// shows it is logged out.
		call(new LogoutRequest());
		assertFalse(app.isLogin());
		return name;
	}

	@Test
	public void registeringFromTheLoginScreenLogsInAndTheScreenThatAskedGoesOn() {
		startSession();
		// The More tab with from 5 asks for a login at once when the app is not logged in.
		ActivityController<MoreActivity> more = open(MoreActivity.class, "from", 5);
		IntentForResult askedLogin = loginAskedBy(more.get());
		UserLoginActivity login = openLogin(more.get(), askedLogin);

		login.findViewById(R.id.registLayout).performClick();
		IntentForResult askedRegister = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(UserRegisterActivity.REQUEST_REGISTER, askedRegister.requestCode);
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, askedRegister.intent).setup().get();
		register.findViewById(R.id.text).performClick();
		Intent rules = shadowOf(register).getNextStartedActivity();
		assertEquals(RegisterRulesActivity.class.getName(), rules.getComponent().getClassName());
		// The rules link must open a page that shows the bundled register_rules.html.
		assertShowsAsset(Robolectric.buildActivity(RegisterRulesActivity.class, rules).setup().get(), "register_rules.html");

		String name = newUserName();
		fill(register, name, "123456", "123456", "13800138000", name + "@example.com", true);
		register.findViewById(R.id.action).performClick();
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("注册成功", latestDialogMessage());
		confirmDialog();
		// Confirming the success dialog finishes the register screen, and by then the app already
		// counts as logged in.
		settle(register::isFinishing);
		assertTrue(app.isLogin());

		// The register result is handed to the login screen by hand; clearing its started list
		// leaves nothing from it that could be taken as a new request.
		shadowOf(login).receiveResult(askedRegister.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		shadowOf(login).clearNextStartedActivities();
		// Once registration succeeds, the login screen itself finishes with RESULT_OK for its own
		// caller.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		returnTo(more, askedLogin, login);
		assertFalse(more.get().isFinishing());
		assertEquals("您好，" + name + "欢迎回来！", text(more.get(), R.id.welcome));
		// Back on the More tab after the login, the tab greets the user and does not ask again.
		assertNull(shadowOf(more.get()).getNextStartedActivityForResult());
	}

	private static void fill(UserRegisterActivity r, String id, String pwd, String pwd2, String phone, String email, boolean agree) {
		type(r, R.id.idEdit, id);
		type(r, R.id.pwdEdit, pwd);
		type(r, R.id.spwdEdit, pwd2);
		type(r, R.id.telEdit, phone);
		type(r, R.id.emailEdit, email);
		((CheckBox) r.findViewById(R.id.checkBox)).setChecked(agree);
	}

	/** Each check refuses its input with its own message, in the order the code runs them, and nothing is sent. */
	@Test
	public void registerChecksRefuseBadInputWithTheirMessage() {
		startSession();
		UserRegisterActivity r = open(UserRegisterActivity.class, "from", 5).get();
		// Each row passes every check before its own; for example, the 12-character password in
		// row 6 shows that 12 is within 6 to 12, so that row fails only on its 10-digit phone.
		String[][] cases = {
				{ "", "123456", "123456", "13800138000", "a@example.com", "用户名未输入" },
				{ "zhang", "", "", "13800138000", "a@example.com", "密码未输入" },
				{ "zhang", "123456", "", "13800138000", "a@example.com", "请确认您的密码" },
				{ "zhang", "123456", "123457", "13800138000", "a@example.com", "您输入的两个密码不一致" },
				{ "zhang", "12345", "12345", "13800138000", "a@example.com", "密码长度应为6-12位" },
				{ "zhang", "123456789012", "123456789012", "1380013800", "a@example.com", "手机号码不正确！" },
				{ "zhang", "123456", "123456", "13800138000", "a@example", "邮箱格式不正确！" },
		};
		for (String[] c : cases) {
			fill(r, c[0], c[1], c[2], c[3], c[4], true);
			r.findViewById(R.id.action).performClick();
			// The message label names the row by user name and both passwords.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[5], latestDialogMessage());
		}
		fill(r, "zhang", "123456", "123456", "13800138000", "a@example.com", false);
		r.findViewById(R.id.action).performClick();
		assertEquals("您必须先同意《耀点100会员协议》，才能提交注册信息。", latestDialogMessage());
		// No progress dialog was created, so none of the refused inputs started a request.
		assertNull(r.progressDialog);
	}

	@Test
	public void loginFromTheCartTabShowsTheServerRefusalThenLoadsTheCart() {
		String name = loggedOutUserWithOneItem();
		ActivityController<ShopcarActivity> cart = open(ShopcarActivity.class, "from", 4);
		IntentForResult asked = loginAskedBy(cart.get());
		UserLoginActivity login = openLogin(cart.get(), asked);

		// The wrong password gets the server's refusal as a toast and keeps the screen open.
		logIn(login, name, "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(app.isLogin());

		logIn(login, name, "123456");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(app.isLogin());
		// The stored password is the SHA form of the typed one, not the text as typed.
		assertEquals(DefaultTools.sha("123456"), app.getUserPwd());

		returnTo(cart, asked, login);
		// After the login result the cart loads the item added before logout, and the count shows
		// 1.
		settle(() -> app.getShopCarNum() == 1 && "1".equals(text(cart.get(), R.id.goods_num)));
		assertEquals(1, ((ListView) cart.get().findViewById(R.id.shopcar_goods_list)).getAdapter().getCount());
	}

	/** Back on the login screen hands the caller its own name, and each of the three callers closes on it. */
	@Test
	public void backingOutOfLoginClosesTheScreenThatAskedForIt() {
		startSession();
		ActivityController<ProductDetailsActivity> details = open(ProductDetailsActivity.class, "productId", "P1002", "from", 2);
		// The add-to-cart button is tapped only after the product has loaded.
		settle(() -> text(details.get(), R.id.product_name).length() > 0);
		details.get().findViewById(R.id.addshopcar).performClick();
		ActivityController<?>[] callers = { details, open(ShopcarActivity.class, "from", 4), open(MoreActivity.class, "from", 5) };
		for (ActivityController<?> caller : callers) {
			IntentForResult asked = loginAskedBy(caller.get());
			UserLoginActivity login = openLogin(caller.get(), asked);
			back(login);
			assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
			// The result extra isCancel holds the caller's component name as a string, so each
			// caller can see the cancel was meant for it.
			assertEquals(caller.get().getComponentName().toString(), shadowOf(login).getResultIntent().getStringExtra("isCancel"));
			returnTo(caller, asked, login);
			// The message names the caller that failed to close.
			assertTrue(caller.get().getClass().getSimpleName(), caller.get().isFinishing());
		}
	}

	@Test
	public void logoutEndsTheSessionClosesTheCartAndClearsItsCount() {
		loginNewUser();
		addToCart("P1002", "S10021", "2");
		ShopcarActivity cart = open(ShopcarActivity.class, "from", 4).get();
		settle(() -> app.getShopCarNum() == 2);
		MoreActivity more = open(MoreActivity.class, "from", 5).get();
		// The cart stays open under the More tab until logout.
		assertFalse(cart.isFinishing());

		more.findViewById(R.id.logout).performClick();
		assertEquals("确定要退出登录？", latestDialogMessage());
		confirmDialog();
		settle(more::isFinishing);

		// Logout also finishes the cart screen that was opened before it.
		assertTrue(cart.isFinishing());
		assertFalse(app.isLogin());
		assertEquals(0, app.getShopCarNum());
		// The server no longer knows the session, so the cart request is refused.
		assertEquals("请先登录", ((ShopcarListResponse) call(new ShopcarListRequest())).getDesc());
	}

	/** isLogin needs the stored user and every session and user cookie with a value. */
	@Test
	public void isLoginNeedsTheStoredUserAndEverySessionAndUserCookie() {
		startSession();
		app.setUserName("demo");
		app.setUserPwd(DefaultTools.sha("123456"));
		// The user name and password are stored, but with only session cookies the app still does
		// not count as logged in.
		assertFalse("session cookies only", app.isLogin());
		// loginAs adds the user cookies; the checks below then take away one condition at a time.
		loginAs("demo");

		app.setUserPwd("");
		assertFalse("no stored password", app.isLogin());
		app.setUserPwd(DefaultTools.sha("123456"));
		BasicClientCookie empty = new BasicClientCookie("_1.100.CI", "");
		empty.setDomain("127.0.0.1");
		empty.setPath("/");
		((CookieStore) ReflectionHelpers.getField(app, "mCookieStore")).addCookie(empty);
		assertFalse("a user cookie without value", app.isLogin());
	}

	/** The login's cookies are in the database for the next process, as the system stops a process without shutdown hooks. */
	@Test
	public void theLoginCookiesOutliveTheProcessAndASecureOneStaysSecure() {
		loginNewUser();
		BasicClientCookie secure = new BasicClientCookie("S", "1");
		secure.setDomain("127.0.0.1");
		secure.setPath("/");
		secure.setSecure(true);
		CookieStore store = ReflectionHelpers.getField(app, "mCookieStore");
		store.addCookie(secure);
		// Lets the work queued on the main looper run, so that the cookies are in the database
		// before a new store reads them.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> before = new ArrayList<String>(), after = new ArrayList<String>();
		for (Cookie c : store.getCookies()) {
			before.add(c.getName() + "=" + c.getValue() + (c.isSecure() ? " secure" : ""));
		}
		// A new store built over the same app reads only what was saved, as a new process would.
		for (Cookie c : new YaodianCookieStore(app).getCookies()) {
			after.add(c.getName() + "=" + c.getValue() + (c.isSecure() ? " secure" : ""));
		}
		assertTrue(before.toString(), before.contains("S=1 secure") && before.size() > 2);
		// The saved cookies must match in names, values, secure flags and order.
		assertEquals(before, after);
	}

	/** Login, register and logout replies keep a whole title. */
	@Test
	public void accountRepliesKeepAWholeTitle() throws Exception {
		// Each reply class must give the title A&B whole, not cut at the ampersand.
		assertEquals("A&B", parse(LoginResponse.class, "").getTitle());
		assertEquals("A&B", parse(RegisterResponse.class, "").getTitle());
		assertEquals("A&B", parse(LogoutResponse.class, "").getTitle());
	}
}
