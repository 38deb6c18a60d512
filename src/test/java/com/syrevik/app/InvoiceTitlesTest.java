/*
 * Runs the invoice-title screens end to end: the list screen starts the create screen, a saved
 * title is listed once the list is reopened, its row icon starts the update screen, and a tapped
 * row ends the list with the title as its result. Each started intent is taken from the shadow's
 * queue and built into the next screen, so every screen gets the extras the previous one put. The
 * two helpers read the list and require exactly one row with a given title.
 */
package com.syrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InvoiceTitlesTest extends ShopTestBase {

	/**
	 * A title created on the device is listed when the invoice screen comes back; its icon opens
	 * it for editing, the edited title is listed and picked (result 3 with the text), and once
	 * deleted it is gone. An empty title is not saved.
	 */
	@Test
	public void titleIsCreatedEditedPickedAndDeleted() {
		ActivityController<InvoiceActivity> screen = open(InvoiceActivity.class, "from", 4);
		InvoiceActivity invoices = screen.get();
		assertEquals(0, rows(invoices).getCount());
		invoices.findViewById(R.id.action).performClick();
		assertEquals(CreateInvoiceActivity.class.getName(), shadowOf(invoices).getNextStartedActivity().getComponent().getClassName());

		CreateInvoiceActivity create = open(CreateInvoiceActivity.class, "from", 4).get();
		// The first submit, with the field still empty, only shows the dialog and leaves the
		// screen open.
		create.findViewById(R.id.invoice_action).performClick();
		assertEquals("请输入发票内容", latestDialogMessage());
		assertFalse(create.isFinishing());
		type(create, R.id.invoice_info, "某某科技有限公司");
		create.findViewById(R.id.invoice_action).performClick();
		assertTrue(create.isFinishing());

		View row = onlyRow(reopen(screen), "某某科技有限公司");
		row.findViewById(R.id.item_icon).performClick();
		Intent edit = shadowOf(invoices).getNextStartedActivity();
		assertEquals(UpdateInvoiceActivity.class.getName(), edit.getComponent().getClassName());
		// The edit intent is kept so the delete below starts a second update screen with the same
		// extras.
		UpdateInvoiceActivity update = Robolectric.buildActivity(UpdateInvoiceActivity.class, edit).setup().get();
		assertEquals("某某科技有限公司", text(update, R.id.invoice_info));
		type(update, R.id.invoice_info, "另一家贸易公司");
		update.findViewById(R.id.action).performClick();
		assertTrue(update.isFinishing());

		onlyRow(reopen(screen), "另一家贸易公司");
		rows(invoices).performItemClick(null, 0, 0);
		assertEquals(3, shadowOf(invoices).getResultCode());
		assertEquals("另一家贸易公司", shadowOf(invoices).getResultIntent().getStringExtra("content"));

		UpdateInvoiceActivity delete = Robolectric.buildActivity(UpdateInvoiceActivity.class, edit).setup().get();
		delete.findViewById(R.id.invoice_action).performClick();
		assertTrue(delete.isFinishing());
		assertEquals(0, rows(open(InvoiceActivity.class, "from", 4).get()).getCount());
	}

	private static ListView rows(InvoiceActivity a) {
		return a.findViewById(R.id.invoice_id);
	}

	private static View onlyRow(InvoiceActivity a, String title) {
		ListView list = rows(a);
		assertEquals(1, list.getCount());
		// A null convert view makes the adapter build a fresh row, so the row can be read without
		// waiting for layout.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(title, text(row, R.id.invocie_context));
		return row;
	}
}
