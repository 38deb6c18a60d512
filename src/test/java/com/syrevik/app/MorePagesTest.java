/*
 * Checks the pages reached from the More tab: its welcome and logout texts carry the logged-in
 * name, Help and About open from it, and Help's entries open the service call and two asset pages.
 * follow taps a view, requires the started intent to name the expected screen and carry from = 5,
 * then builds that screen from the same intent. The service line dials only after its dialog is
 * confirmed.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pages of the More tab: welcome, Help (service line, authenticity, return policy) and About. */
public class MorePagesTest extends ShopTestBase {

	/** Taps the view and opens the screen it starts, as the system would. */
	private static Activity follow(Activity from, int id, Class<? extends Activity> expected) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("from", 0));
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void moreTabWelcomesTheUserAndOpensHelpAndAbout() {
		String name = loginNewUser();
		MoreActivity more = open(MoreActivity.class, "from", 5).get();
		assertEquals("您好，" + name + "欢迎回来！", text(more, R.id.welcome));
		assertEquals("注销账户 " + name, text(more, R.id.logout));

		Activity help = follow(more, R.id.help, HelpActivity.class);
		help.findViewById(R.id.service_line).performClick();
		assertEquals("即将拨打示例商城客服电话", latestDialogMessage());
		// Before confirmation nothing is started; afterwards the call intent arrives later, so the
		// test waits for it before checking its action and number.
		assertNull(shadowOf(help).getNextStartedActivity());
		confirmDialog();
		settle(() -> shadowOf(help).peekNextStartedActivity() != null);
		Intent call = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000-000-000", call.getDataString());

		assertShowsAsset(follow(help, R.id.authenticity_guaranteed, AuthenticityGuaranteedActivity.class), "authenticity_guaranteed.html");
		assertShowsAsset(follow(help, R.id.return_policy, ReturnPolicyActivity.class), "return_policy.html");
		assertEquals("版本号：2.0.3", text(follow(more, R.id.about, AboutActivity.class), R.id.version_name));
	}
}
