/*
 * Lets the user pick how an invoice is titled and hands the choice back to the calling screen as
 * the string extra content with result code 3. Each onStart rebinds the views and reloads the
 * saved invoices from InvoiceManager into the list, so entries added through
 * CreateInvoiceActivity, which the action button opens, appear on return. Tapping the personal row
 * returns a fixed value, tapping a list row returns that invoice's content, and the back button
 * returns code 3 with no extra.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevik.app.adapter.InvoiceListAdapter;
import com.syrevik.app.database.InvoiceManager;
import com.syrevik.app.pojo.Invoice;

import java.util.List;

import yek.event.EventHelp;

public class InvoiceActivity extends BaseActivity {

	private TextView personInvoice;
	private List<Invoice> contents;
	private ListView invoiceListView;
	/**
	 * One listener instance serves both title-bar buttons and dispatches on the clicked view's id.
	 */
	private ClickListener listener = new ClickListener();
	private InvoiceManager manager = new InvoiceManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_layout);
		initTitleBar();
		initToolbar();
	}

	private void initPage() {
		invoiceListView = (ListView) findViewById(R.id.invoice_id);
		personInvoice = (TextView) findViewById(R.id.person_invoice);
		title.setText("选择发票方式");
		back.setText("返回");
		action.setText("新建");
		back.setOnClickListener(listener);
		action.setOnClickListener(listener);
		personInvoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("content", "个人");
				setResult(3, intent);
				InvoiceActivity.this.finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, null);
		initPage();
		// Queried on every start, not in onCreate, so the list shows invoices saved while another
		// screen was on top.
		contents = queryAction();
		invoiceListView.setAdapter(new InvoiceListAdapter(this, contents));
		invoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// contents is the same list the adapter shows, so position picks the entry that
				// was tapped.
				if(contents != null){
					intent.putExtra("content", contents.get(position).getContent());
					setResult(3, intent);
					InvoiceActivity.this.finish();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	private List<Invoice> queryAction() {
		return manager.query();
	}

	public class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back:
				Intent intentBack = new Intent();
				// Uses the same result code 3 as a selection but puts no content extra in the
				// intent.
				InvoiceActivity.this.setResult(3, intentBack);
				InvoiceActivity.this.finish();
				break;
			case R.id.action:
				Intent intent = new Intent(InvoiceActivity.this,
						CreateInvoiceActivity.class);
				intent.putExtra("from", INTENT_VALUE);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intentBack = new Intent();
		InvoiceActivity.this.setResult(3, intentBack);
		InvoiceActivity.this.finish();
		return false;
	}

}
