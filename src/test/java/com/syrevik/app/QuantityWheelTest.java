/*
 * Checks the cart's quantity dialog, whose tens and ones wheels write the chosen number into the
 * TextView passed to showNumberDialog.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.syrevik.app.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuantityWheelTest {

	/** The cart's quantity dialog: a tens digit switches the ones wheel from 1-9 to 0-9, and a tens 0 shows the ones digit. */
	@Test
	public void wheelsSetTheChosenQuantity() {
		ShopcarActivity activity = Robolectric.buildActivity(ShopcarActivity.class).create().get();
		TextView chosen = new TextView(activity);
		activity.showNumberDialog(chosen);
		assertEquals("1", chosen.getText().toString());

		((WheelView) activity.numberDialog.findViewById(R.id.number1)).setCurrentItem(3);
		// The ones wheel stays at index 0, which now shows 0 rather than 1 because a nonzero tens
		// digit switched it to 0-9.
		assertEquals("30", chosen.getText().toString());
		((WheelView) activity.numberDialog.findViewById(R.id.number2)).setCurrentItem(5);
		assertEquals("35", chosen.getText().toString());
		((WheelView) activity.numberDialog.findViewById(R.id.number1)).setCurrentItem(0);
		// Tens back to 0 restores the 1-9 ones wheel, so index 5 now reads 6 instead of 5.
		assertEquals("6", chosen.getText().toString());
	}
}
