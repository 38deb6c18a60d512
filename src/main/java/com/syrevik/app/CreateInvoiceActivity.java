/*
 * Lets the user enter invoice text, saves it locally through InvoiceManager, then closes.
 * Submitting with empty text shows an alert instead of saving. The title bar's action button is
 * hidden, and a separate submit button does the saving.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrevik.app.database.InvoiceManager;

public class CreateInvoiceActivity extends BaseActivity {

	private EditText invoiceContextText;
	private Button sumbitBtn;

	private ClickListener listener = new ClickListener();
	private InvoiceManager manager = new InvoiceManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealinvoice_layout);
		initTitleBar();
		initToolbar();
		initPage();
	}

	private void initPage() {
		sumbitBtn = (Button) findViewById(R.id.invoice_action);
		invoiceContextText = (EditText) findViewById(R.id.invoice_info);
		title.setText("新建发票信息");
		back.setText("返回");
		action.setVisibility(View.GONE);
		back.setOnClickListener(listener);
		sumbitBtn.setOnClickListener(listener);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The caller passes text already checked to be non-empty; null is skipped.
	 */
	private void dealSumbitAction(String invoiceContext) {
		if (invoiceContext != null) {
			manager.save(invoiceContext);
		}
	}

	public class ClickListener implements View.OnClickListener {

		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.back:
				CreateInvoiceActivity.this.finish();
				break;
			case R.id.invoice_action:
				// Empty input opens an alert whose button just cancels it, keeping the screen
				// open.
				if (invoiceContextText.getText() == null
						|| "".equals(invoiceContextText.getText().toString())) {
					showDialog("温馨提示", "请输入发票内容",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int i) {
									dialog.cancel();
								}
							});
				} else {
					dealSumbitAction(invoiceContextText.getText().toString());
					// The screen closes right after save returns, and no result is set for the
					// caller.
					CreateInvoiceActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * One-button alert; the positive button runs sureClick.
	 */
	public void showDialog(String title, String message,
			DialogInterface.OnClickListener sureClick) {
		new AlertDialog.Builder(this).setMessage(message).setTitle(title)
				.setPositiveButton("确定", sureClick).show();
	}

}
