/*
 * Cancels an order with a note the user types in. Tapping finish reads the order number from the
 * launching intent and sends a cancel request with a fixed reason label and the typed text. On
 * success it records an event, shows a toast and opens MoreActivity. On failure it shows the
 * server's description, or a default message when there is none.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevik.app.http.request.CancelOrderRequest;
import com.syrevik.app.http.response.CancelOrderResponse;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import yek.event.EventHelp;

public class OtherReasonActivity extends BaseActivity {

	public static final String EXTRA_ORDER_NO = "orderno";
	public static final String EXTRA_REASON = "reason";
	/**
	 * Only EXTRA_ORDER_NO is read by this activity. The other two keys are declared but not read
	 * here.
	 */
	public static final String EXTRA_APPENDNOTE = "appendnote";
	private static final String TAG = "OtherReasonActivity";
	private TextView finishButton;
	private EditText reasonInput;
	
	private String orderNo;
	private String reason;
	private String appendNote;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.other_reason_layout);
		initToolbar();
		initTitleBar();
		initPages();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OtherReasonActivity.this.finish();
			}
		});
		action.setVisibility(View.INVISIBLE);
		title.setText("其它原因");
	}


	private void initPages() {
		finishButton = (TextView) findViewById(R.id.finish);
		finishButton.setOnClickListener(this);
		reasonInput = (EditText) findViewById(R.id.reason_input);

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.finish:
			orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
			// The reason is always this fixed label, and the user's text goes in the append note.
			reason = "其他原因";
			appendNote = reasonInput.getText().toString();
			requestData(orderNo,reason,appendNote);
			break;
		}
	}
	
	private void requestData (String orderno,String reason,String appendnote) {
		showProgress();
		CancelOrderRequest cancelOrderRequest = new CancelOrderRequest();
		cancelOrderRequest.setOrderno(orderno);
		cancelOrderRequest.setReason(reason);
		cancelOrderRequest.setAppendnote(appendnote);
		getApp().getHttpAPI().request(cancelOrderRequest, new GetDataCallback());
	}
	private class GetDataCallback implements ApiCallback<CancelOrderResponse> {

		@Override
		public void onSuccess(CancelOrderResponse response) {
			cancelProgress();
			// The event is tagged with the order number that was cancelled.
			EventHelp.eventClick(OtherReasonActivity.this,orderNo);
			Toast.makeText(OtherReasonActivity.this.getApplicationContext(), "你已经成功取消订单", Toast.LENGTH_SHORT).show();
			Intent intentOk = new Intent();
			intentOk.setClass(OtherReasonActivity.this, MoreActivity.class);
			// Starts MoreActivity without calling finish, so this screen stays in the back stack.
			startActivity(intentOk);
		}
		@Override
		public void onFail(CancelOrderResponse response) {
			cancelProgress();
			// Prefers the server's description and falls back to a generic failure message.
			if(response.getDesc() != null){
				Toast.makeText(OtherReasonActivity.this.getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(OtherReasonActivity.this.getApplicationContext(), "取消订单失败", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onException(ApiException e) {
			cancelProgress();
			Toast.makeText(OtherReasonActivity.this.getApplicationContext(), "取消订单异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
	}
}
