/*
 * Edits or deletes one locally stored invoice entry through InvoiceManager. The entry's id and
 * text come from the intent extras "id" and "content", which are read in onStart. Because of that,
 * the text field is reset from the intent each time onStart runs, and any unsaved edit is
 * replaced. The toolbar action saves non-empty text with manager.update and closes; the button
 * relabelled "删除" deletes the entry by id and closes; back just closes.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrevik.app.database.InvoiceManager;

public class UpdateInvoiceActivity extends BaseActivity {

	private ClickListener listener = new ClickListener();

	private EditText invoiceContextText;
	
	private Button updateBtn;
	
	/**
	 * Built with this activity when the field is initialised, which is before onCreate runs.
	 */
	private InvoiceManager manager = new InvoiceManager(this);
	
	/**
	 * Null if the intent has no "id" extra; it is passed unchanged to update and delete.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dealinvoice_layout);
		initTitleBar();
		initToolbar();
		initPage();
	}

	private void initPage() {
		updateBtn = (Button)findViewById(R.id.invoice_action);
		findViewById(R.id.invoice_tip).setVisibility(View.GONE);
		invoiceContextText = (EditText) findViewById(R.id.invoice_info);
		// The shared invoice_action button acts as delete on this screen.
		updateBtn.setText("删除");
		title.setText("新建发票信息");
		back.setText("返回");
		action.setText("完成");
		action.setOnClickListener(listener);
		back.setOnClickListener(listener);
		updateBtn.setOnClickListener(listener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		id = this.getIntent().getStringExtra("id");
		invoiceContextText.setText(this.getIntent().getStringExtra("content"));
		
	}

	private void doUpdateInvoice(String id, String content){
		System.out.println("id++=="+id+"content +++=="+content);
		manager.update(id, content);
	}
	
	private void doDeleteInvoice(String id){
		manager.delete(id);
	}
	
	public void showDialog(String titleStr, String contentStr, DialogInterface.OnClickListener sureClick) {
		new AlertDialog.Builder(UpdateInvoiceActivity.this).setMessage(contentStr).setTitle(titleStr).setPositiveButton("确定", sureClick).show();
	}


	public class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int subId = v.getId();
			switch (subId) {
			case R.id.back:
				finish();
				break;
			case R.id.action:
					// Only a completely empty field is rejected; text made only of spaces is
					// saved.
					if (invoiceContextText.getText() == null || "".equals(invoiceContextText.getText().toString())) {
						showDialog("温馨提示", "请输入发票内容", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
					} else {
						//更新数据库
						doUpdateInvoice(id, invoiceContextText.getText().toString());
						//关闭当前页面
						finish();
						
					}	
				break;
			case R.id.invoice_action:
				// Deletes right away with no confirmation dialog, then closes.
				doDeleteInvoice(id);
				finish();
				break;
			default:
				break;
			}
		}
	}

}
