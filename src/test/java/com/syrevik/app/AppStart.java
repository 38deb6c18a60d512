/*
 * Starts the app from a cold launch under Robolectric and prints the visible text of each screen.
 * The launcher activity is built and printed, then the test waits until the application holds a
 * weblog id. The main looper is then idled for two seconds, and the intent the launcher started
 * builds the home activity. That screen is printed once its list has an adapter and its news title
 * has text. Output is for reading only; nothing is asserted.
 */
package com.syrevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its users do: the shop server of stubs/, then the launcher screen, which fetches its weblogid
 * and opens the home screen; prints what each screen shows. Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends ShopTestBase {

	@Test
	public void start() {
		System.out.println("shop server: " + server.getApiUrl());
		Activity splash = Robolectric.buildActivity(InitializationActivity.class).setup().get();
		print(splash);
		settle(() -> app.hasWeblogId());
		// Two seconds of looper time pass before the launcher's started intent is read, so
		// anything it posted after fetching the id has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		settle(() -> ((AdapterView<?>) index.findViewById(R.id.indexListview)).getAdapter() != null
				&& ((TextView) index.findViewById(R.id.informtitle)).getText().length() > 0);
		print(index);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	/**
	 * Hidden views are skipped with their whole subtree. A TextView with text prints it and goes
	 * no deeper. A list prints each adapter row through a fresh getView with no convertView, so
	 * rows that are not laid out are printed too. Any other group recurses at the same indent.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
			AbsListView list = (AbsListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "- row " + i);
				print(list.getAdapter().getView(i, null, list), indent + "    ");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
