/*
 * Drives the launcher activity under Robolectric against the shop test base. A fresh install
 * stores a weblogid and hands over to the home screen, whose channel list, banner gallery and
 * ticker then fill from the server. Stopping the splash during its wait holds back the hand-over
 * until the splash is resumed. With no active network, a dialog shows and no id is stored. The
 * tests combine settle() on a condition with idling the main looper, so the splash's timed
 * hand-over gets to run.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher fetches and stores a weblogid, then opens the home screen with the server's content. */
public class SplashTest extends ShopTestBase {

	@Test
	public void aFreshInstallFetchesItsWeblogidAndOpensTheHomeScreen() {
		assertFalse(app.hasWeblogId());
		InitializationActivity splash = Robolectric.buildActivity(InitializationActivity.class).setup().get();
		// The weblogid arrives after setup returns, so the test waits on it before moving the
		// clock.
		settle(() -> app.hasWeblogId());

		// Moving the main looper's clock on by two seconds lets the splash's timed hand-over run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The intent the splash started is replayed into a real IndexActivity, so its extras reach
		// the home screen.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		ListView channels = (ListView) index.findViewById(R.id.indexListview);
		Gallery banners = (Gallery) index.findViewById(R.id.gallery2);
		TextView ticker = (TextView) index.findViewById(R.id.informtitle);
		// The three views fill independently, so the wait covers all of them before their counts
		// are checked.
		settle(() -> channels.getAdapter() != null && banners.getAdapter() != null && ticker.getText().length() > 0);
		assertTrue(channels.getAdapter().getCount() > 3);
		assertTrue(banners.getAdapter().getCount() > 0);
	}

	/** Leaving the splash during its wait opens nothing; coming back to it opens the home screen once. */
	@Test
	public void leavingTheSplashStopsItsWaitAndComingBackStartsItAgain() {
		startSession();
		ActivityController<InitializationActivity> splash = Robolectric.buildActivity(InitializationActivity.class).setup();
		// Stopping before the wait ends must cancel the pending hand-over: three seconds of
		// idling, more than the first test needs, start nothing.
		splash.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		// Restart and resume arm the wait again. The second getNextStartedActivity giving null
		// shows that only one intent was started, not one per lifecycle pass.
		splash.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(IndexActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void withNoNetworkTheSplashSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the Robolectric shadow reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(InitializationActivity.class).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("当前没有网络连接，请检查当前网络环境", latestDialogMessage());
		assertFalse(app.hasWeblogId());
	}
}
