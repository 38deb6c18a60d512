package com.syrevik.app.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.syrevik.app.CreateAddressActivity;
import com.syrevik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressDialogViewTest {

	/** Records what the dialog hands to the host. */
	public static class Host extends CreateAddressActivity {
		String[] chosen;

		@Override
		public void changeAddress(String provinceName, String plocationId, String cityName, String clocationId,
				String areaName, String alocationId) {
			super.changeAddress(provinceName, plocationId, cityName, clocationId, areaName, alocationId);
			chosen = new String[] { provinceName, plocationId, cityName, clocationId, areaName, alocationId };
		}
	}

	/**
	 * The region field opens the picker over the shipped database (its preset region confirmed: AddressManagementTest);
	 * a new province reloads its cities, a new city its areas, and the confirmed names and ids reach the screen.
	 */
	@Test
	public void pickerHandsTheChosenRegionToTheScreen() {
		Host host = Robolectric.buildActivity(Host.class).create().start().resume().get();
		host.findViewById(R.id.address_simple).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.province)).setCurrentItem(1);
		((WheelView) dialog.findViewById(R.id.city)).setCurrentItem(1);
		((WheelView) dialog.findViewById(R.id.area)).setCurrentItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "广东", "02", "深圳市", "0202", "南山区", "020202" }, host.chosen);
		assertEquals("广东,深圳市,南山区", ((TextView) host.findViewById(R.id.address_simple)).getText().toString());
	}
}
