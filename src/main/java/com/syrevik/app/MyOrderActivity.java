/*
 * Shows the user's orders in one list that switches between a one-month tab and a history tab.
 * onCreate sets up the title bar and views and then sends a MyOrderRequest. GetDataCallback stores
 * the order lists from the response and fills the month tab, or shows a network error dialog when
 * the request fails. The two tab views route through onClick to fillMonthList or fillHistoryList,
 * which restyle the tabs, put a new adapter on the shared ListView and switch between the order
 * panel and the empty panel. Tapping a row opens OrderDetailsActivity for the tapped order.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrevik.app.adapter.MyOrderAdapter;
import com.syrevik.app.http.request.MyOrderRequest;
import com.syrevik.app.http.response.MyOrderResponse;
import com.syrevik.app.pojo.MyOrderBean;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

import yek.event.EventHelp;

public class MyOrderActivity extends BaseActivity {

	private static final String TAG = "MyOrderActivity";
	private MyOrderBean orderBean;
	private ArrayList<MyOrderBean> orders = new ArrayList<MyOrderBean>();
	/**
	 * Filled from the response; until then the empty list makes fillMonthList show the no-order
	 * panel.
	 */
	private ArrayList<MyOrderBean> oneMonthOrders = new ArrayList<MyOrderBean>();
	private ArrayList<MyOrderBean> historyOrders = new ArrayList<MyOrderBean>();

	private RelativeLayout orderExist;
	private RelativeLayout noOrder;
	private TextView monthOrder;
	private TextView historyOrder;
	private ListView orderList;
	private MyOrderAdapter oneMonthAdapter;
	private MyOrderAdapter historyAdapter;
	private String orderStateId;
	private String typeId;
	private ArrayList<String> orderStateIds = new ArrayList<String>();
	private ArrayList<String> typeIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_layout);
		initToolbar();
		initTitleBar();
		initPages();
		// The request goes out after initPages because the success path calls fillMonthList, which
		// uses the views assigned there.
		requestData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/*****************************************************************************
	 * 
	 * *************dialog 生成***************
	 *****************************************************************************/

	private static final int DIALOG_RECDETAIL_EXCEPTION = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_RECDETAIL_EXCEPTION gets a dialog built from the bare builder,
		// with no message or buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_RECDETAIL_EXCEPTION:
			// 连接网络异常
			builder.setMessage("连接网络异常！请检查是否正确连接。")
					.setCancelable(false).setTitle("温馨提示")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Closes the dialog only; the request is not retried.
							dialog.cancel();
						}
					});
			break;
		}
		return builder.create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the managed dialog so it is not kept for this finished activity.
		removeDialog(DIALOG_RECDETAIL_EXCEPTION);
	}

	/*****************************************************************************
	 * 
	 * *************标题生成***************
	 *****************************************************************************/
	@Override
	public void initTitleBar() {
		// The inherited back, action and title views are used only after the base setup has run.
		super.initTitleBar();
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		action.setVisibility(View.INVISIBLE);
		title.setText("订单中心");
	}

	/*****************************************************************************
	 * 
	 * ************* 初始化页面 ***************
	 *****************************************************************************/

	private void initPages() {
		orderExist = (RelativeLayout) findViewById(R.id.order_exist);
		noOrder = (RelativeLayout) findViewById(R.id.no_order);

		monthOrder = (TextView) findViewById(R.id.month_order);
		// The activity itself is the click listener, so taps on both tabs land in onClick below.
		monthOrder.setOnClickListener(this);
		historyOrder = (TextView) findViewById(R.id.history_order);
		historyOrder.setOnClickListener(this);
		orderList = (ListView) findViewById(R.id.order_list);
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				//判断订单是否为空和大于0否则不传
				if(orders != null && orders.size() > 0){
					bundle.putString("orderno", ((MyOrderBean) parent.getItemAtPosition(position))
						.getOrderId().toString());
				}				
				// position indexes the month or history list shown, not the full list.
				orderStateId = ((MyOrderBean) parent.getItemAtPosition(position)).getOrderStateId().toString();

				if (orderStateId != null) {
					bundle.putString("orderStateId", orderStateId);
				}
				Intent intentOrder = new Intent();
				intentOrder.putExtras(bundle);
				// The inherited INTENT_VALUE marks this screen as the caller.
				intentOrder.putExtra("from", INTENT_VALUE);
				intentOrder.setClass(MyOrderActivity.this, OrderDetailsActivity.class);
				startActivity(intentOrder);
			}

		});

	}

	/*****************************************************************************
	 * 
	 * ************* 控件事件 ***************
	 *****************************************************************************/
	public void onClick(View v) {
		// Base handling runs first; only the two tab ids are matched here, and other ids do
		// nothing more.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.month_order:
			fillMonthList();
			break;
		case R.id.history_order:
			fillHistoryList();
			break;
		}
	}

	/*****************************************************************************
	 * 
	 * ************* 页面数据请求bean的获取 ***************
	 *****************************************************************************/
	private void requestData() {
		// The progress indicator stays up until one of the three callback methods cancels it.
		showProgress();
		MyOrderRequest myOrderRequest = new MyOrderRequest();
		getApp().getHttpAPI().request(myOrderRequest, new GetDataCallback());
	}

	private class GetDataCallback implements ApiCallback<MyOrderResponse> {

		@Override
		public void onSuccess(MyOrderResponse response) {
			cancelProgress();
			// All three lists are replaced with the response's lists, so a tab shows only the
			// latest load.
			orders = response.getOrders();
			historyOrders = response.getHistoryOrders();
			oneMonthOrders = response.getOneMonthOrders();
			for (MyOrderBean ob : orders) {
				// State ids are appended in response order, and this list is never cleared.
				orderStateIds.add(ob.getOrderStateId());
			}
			// After each successful load the month tab is selected, whichever tab was shown
			// before.
			fillMonthList();

		}

		@Override
		public void onFail(MyOrderResponse response) {
			cancelProgress();
			showDialog(DIALOG_RECDETAIL_EXCEPTION);

		}

		@Override
		public void onException(ApiException e) {
			cancelProgress();
			e.printStackTrace();
			showDialog(DIALOG_RECDETAIL_EXCEPTION);
		}

	}

	private void fillMonthList() {
		monthOrder.setTextColor(Color.WHITE);
		monthOrder.setBackgroundResource(R.drawable.order_left_selected);
		historyOrder.setBackgroundResource(R.drawable.order_right_normal);
		historyOrder.setTextColor(Color.BLACK);
		// With three recent orders the order panel shows three rows; a null or empty list shows
		// the no-order panel instead.
		if (oneMonthOrders != null && oneMonthOrders.size() > 0) {
			orderExist.setVisibility(View.VISIBLE);
			noOrder.setVisibility(View.GONE);
			oneMonthAdapter = new MyOrderAdapter(this.getApplicationContext(),
					oneMonthOrders);
			orderList.setAdapter(oneMonthAdapter);
		} else {
			// An adapter over a new empty list clears any rows left by the history tab.
			ArrayList<MyOrderBean> oneMonthOrders = new ArrayList<MyOrderBean>();
			oneMonthAdapter = new MyOrderAdapter(this.getApplicationContext(),
					oneMonthOrders);
			orderList.setAdapter(oneMonthAdapter);
			orderExist.setVisibility(View.GONE);
			noOrder.setVisibility(View.VISIBLE);
		}

	}

	private void fillHistoryList() {
		monthOrder.setBackgroundResource(R.drawable.order_left_normal);
		historyOrder.setBackgroundResource(R.drawable.order_right_selected);
		historyOrder.setTextColor(Color.WHITE);
		monthOrder.setTextColor(Color.BLACK);
		if (historyOrders != null && historyOrders.size() > 0) {
			orderExist.setVisibility(View.VISIBLE);
			noOrder.setVisibility(View.GONE);
			historyAdapter = new MyOrderAdapter(this.getApplicationContext(),
					historyOrders);
			orderList.setAdapter(historyAdapter);
		} else {
			// As in fillMonthList, the empty adapter removes rows left by the other tab before the
			// empty panel is shown.
			ArrayList<MyOrderBean> orderItems = new ArrayList<MyOrderBean>();
			historyAdapter = new MyOrderAdapter(this.getApplicationContext(),
					orderItems);
			orderList.setAdapter(historyAdapter);
			orderExist.setVisibility(View.GONE);
			noOrder.setVisibility(View.VISIBLE);
		}
	}

}
