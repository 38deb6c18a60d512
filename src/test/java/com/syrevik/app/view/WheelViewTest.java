/*
 * Drives the quantity dialog's wheel with synthetic touch events, then idles the main looper so
 * its settling scroll can run. It checks the item the wheel stops on and how many change events it
 * fired on the way.
 */
package com.syrevik.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.syrevik.app.R;
import com.syrevik.app.adapter.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/**
	 * On the quantity dialog's wheel, a drag up by 2.6 rows passes two items and, on release,
	 * settles on the third.
	 */
	@Test
	public void dragSettlesOnTheNearestItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.number);
		WheelView wheel = (WheelView) activity.findViewById(R.id.number1);
		wheel.setAdapter(new ArrayWheelAdapter<String>(new String[] { "0", "1", "2", "3", "4", "5" }));
		shadowOf(Looper.getMainLooper()).idle();
		final int[] changes = new int[1];
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes[0]++;
			}
		});
		// The test takes a fifth of the wheel's height as one row; a 250-pixel wheel gives 50.
		float row = wheel.getHeight() / 5f;

		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 4 * row, 0));
		// 26 moves of a tenth of a row each carry the finger up 2.6 rows, from 4 rows to 1.4 rows,
		// matching the release point.
		for (int i = 1; i <= 26; i++) {
			wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, 4 * row - i * row / 10, 0));
		}
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 1.4f * row, 0));
		// One second of idling lets the settling scroll finish before the current item is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(3, wheel.getCurrentItem());
		// Three change events, one for each step as the wheel moves from item 0 to item 3.
		assertEquals(3, changes[0]);
	}
}
