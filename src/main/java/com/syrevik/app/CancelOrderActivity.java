/*
 * Lets the user pick a reason for cancelling an order and sends the cancel request for the order
 * number passed in the intent. A row tap records its position, marks it and takes the row's
 * displayed text as the reason; onResume re-applies that mark. The other-reason row opens
 * OtherReasonActivity with the order number. The confirm button needs both order number and
 * reason, then requestData sends CancelOrderRequest; success shows a toast and opens MoreActivity,
 * failure shows the server's description or a fixed message.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevik.app.adapter.CancelOrderAdapter;
import com.syrevik.app.http.request.CancelOrderRequest;
import com.syrevik.app.http.response.CancelOrderResponse;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

import yek.event.EventHelp;

/**
 * 
 * @category 取消订单选择取消原因的页面
 */
public class CancelOrderActivity extends BaseActivity {
	/**
	 * Extra keys; EXTRA_ORDER_NO is read in onCreate and passed on to OtherReasonActivity.
	 */
	public final static String EXTRA_ORDER_NO = "orderno";
	public final static String EXTRA_REASON = "reason";
	public final static String EXTRA_APPENDNOTE = "appendnote";

	private final static String TAG = OrderDetailsActivity.class
			.getSimpleName();

	private RelativeLayout layout;
	private ScrollView scro;

	private TextView buttonYes;
	private TextView otherReason;

	private String orderNo;
	private String reason;
	private String appendNote;

	private ListView cancleList;
	private CancelOrderAdapter adapter;
	/**
	 * -1 means no row has been tapped yet, so onResume has no mark to restore.
	 */
	private int selectedPosition = -1;
	private ArrayList<String> reasons = new ArrayList<String>();
	/**
	 * Row texts shown in the list; the tapped row's text is what gets sent to the server as the
	 * reason.
	 */
	private String[] cancelReasons = { "想更改商品属性(颜色，尺寸)", "买错了", "等到货太久了", "结账金额与活动不符",
			"商品比其他商家贵", "支付不成功", "想加买其他商品" };
	/**
	 * One mark per entry of cancelReasons, in the same order. Both arrays must stay the same length.
	 */
	int marks[] = { R.drawable.tick_icon, R.drawable.tick_icon,
			R.drawable.tick_icon, R.drawable.tick_icon, R.drawable.tick_icon,
			R.drawable.tick_icon, R.drawable.tick_icon };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_order_layout);
		initToolbar();
		initTitleBar();
		initPages();
		// If the extra is absent orderNo stays null and the confirm button only shows the prompt
		// toast.
		orderNo = this.getIntent().getStringExtra(EXTRA_ORDER_NO);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the mark on the last tapped row when the activity comes back to the front.
		if (selectedPosition != -1) {
			setSelect(cancleList, selectedPosition);
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CancelOrderActivity.this.finish();
			}
		});

		action.setVisibility(View.INVISIBLE);
		title.setText("取消原因");

	}

	private void initPages() {
		scro = (ScrollView) findViewById(R.id.scro);
		layout = (RelativeLayout) findViewById(R.id.other_reasons);
		buttonYes = (TextView) findViewById(R.id.buttonYes);
		buttonYes.setOnClickListener(this);
		otherReason = (TextView) findViewById(R.id.other_reason);
		otherReason.setOnClickListener(this);

		cancleList = (ListView) findViewById(R.id.cancelorder_list);
		cancleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectedPosition = position;
				setSelect(cancleList, position);
				((ListView) parent).setTag(view);
				if (((ListView) parent).getTag() != null) {
					((View) ((ListView) parent).getTag()).findViewById(
							R.id.marks).setVisibility(View.VISIBLE);

					TextView choosedReason = (TextView) ((View) ((ListView) parent)
							.getTag()).findViewById(R.id.reasons);

					// The reason is read from the row's displayed text, not looked up in
					// cancelReasons by index.
					setReason(choosedReason.getText().toString());

				}

			}

		});
		cancleList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		adapter = new CancelOrderAdapter(this, cancelReasons, marks);
		cancleList.setAdapter(adapter);
		// Fixed height of seven 47 dp rows converted to pixels with the screen density, e.g.
		// density 2.0 gives 47 * 2.0 * 7 = 658 px; seven matches the number of entries in
		// cancelReasons.
		cancleList
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, (int) (47 * dm.density * 7)));

	}

	/**
	 * Hides the mark on every child view currently laid out, then shows it on one; position is
	 * used directly as the index among those child views.
	 */
	protected void setSelect(ListView reasonList, int position) {
		for (int i = 0; i < reasonList.getChildCount(); i++) {
			reasonList.getChildAt(i).findViewById(R.id.marks)
					.setVisibility(View.GONE);
		}
		reasonList.getChildAt(position).findViewById(R.id.marks)
				.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.other_reason:
			Intent intentOther = new Intent();
			Bundle bundle = new Bundle();

			// The order number is passed on only when it is known.
			if (orderNo != null) {
				bundle.putString(EXTRA_ORDER_NO, orderNo);
			}

			intentOther.putExtras(bundle);
			intentOther.putExtra("from", INTENT_VALUE);
			intentOther.setClass(CancelOrderActivity.this,
					OtherReasonActivity.class);
			startActivity(intentOther);

			break;

		case R.id.buttonYes:
			// Both the order number and a chosen reason are needed before the request is sent.
			if (orderNo == null || reason == null) {
				Toast.makeText(getApplicationContext(), "请选中取消订单原因", Toast.LENGTH_SHORT)
						.show();
			} else {

				requestData(orderNo, reason, appendNote);
				Log.e("取消订单item", orderNo + "");
				break;
			}

		}
	}

	private void requestData(String orderno, String reason, String appendnote) {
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
			// Records a click event tagged with the order number once cancellation succeeds.
			EventHelp.eventClick(CancelOrderActivity.this, orderNo);

			Toast.makeText(getApplicationContext(), "你已经成功取消订单", Toast.LENGTH_SHORT).show();
			Intent intentOk = new Intent();
			// Success opens MoreActivity; this activity itself is not finished here.
			intentOk.setClass(CancelOrderActivity.this, MoreActivity.class);
			startActivity(intentOk);
		}

		@Override
		public void onFail(CancelOrderResponse message) {
			cancelProgress();
			// The server's description is shown when present, the fixed failure text otherwise.
			if (message.getDesc() != null) {
				Toast.makeText(getApplicationContext(), message.getDesc(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "取消订单失败",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onException(ApiException e) {
			cancelProgress();
			Toast.makeText(getApplicationContext(), "取消订单异常",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Stores the chosen text that the confirm button later sends as the reason.
	 */
	public void setReason(String reasonStr) {
		reason = reasonStr;
		System.out.println(reasonStr);

	}

}
