package com.syrevik.app.yaodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrevik.app.YaodianApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * The product page stores the from-id under productId+specId, the order page reads it back
	 * under the same sku and clears the from-ids after the order, leaving the user's data.
	 */
	@Test
	public void productFromIdIsKeptUnderItsSkuUntilCleared() {
		YaodianApplication app = (YaodianApplication) RuntimeEnvironment.getApplication();
		app.setUserName("buyer");
		app.setProductFromId("123" + "45", "rec7");

		assertEquals("rec7", app.getProductFromId("12345"));
		assertNull(app.getProductFromId("rec7"));

		app.clearPoductFromIdData();
		assertNull(app.getProductFromId("12345"));
		assertEquals("buyer", app.getUserName());
	}
}
