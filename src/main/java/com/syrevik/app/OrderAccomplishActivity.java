/*
 * Confirms a finished order. It reads a serialized OrderInfo from the "orderinfo" extra, shows its
 * price and order id, and gives two buttons: one opens OrderDetailsActivity for that order and the
 * other opens IndexActivity. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy closes the screen when the logout action is broadcast.
 */
package com.syrevik.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrevik.app.pojo.OrderInfo;

import yek.event.EventHelp;

public class OrderAccomplishActivity extends BaseActivity {
	private static final String TAG = "ShopcarActivity";
	private TextView orderPrice;
	private TextView orderNo;
	private Button showOrder;
	private Button goShopping;
	private OrderInfo orderInfo;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the single registerReceiver call in onCreate; each instance registers once and
		// unregisters once.
		unregisterReceiver(mLoggedOutReceiver);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set, so a logout broadcast finishes this screen however
		// it was opened.
		registerReceiver(mLoggedOutReceiver, new IntentFilter(MoreActivity.ACTION_LOGOUT));
		setContentView(R.layout.orderaccomplish_layout);
		initTitleBar();
		initToolbar();
		initPage();
	}
	
	private BroadcastReceiver mLoggedOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive: " + intent);
			finish();
		}
	};

	private void initPage() {
		title.setText("订单完成");
		// With back hidden, the screen is left through its buttons, a key press or logout.
		back.setVisibility(View.GONE);
		action.setVisibility(View.GONE);
		orderPrice = (TextView) findViewById(R.id.order_price);
		orderNo = (TextView) findViewById(R.id.order_no);
		showOrder = (Button) findViewById(R.id.show_order);
		goShopping = (Button) findViewById(R.id.go_shopping);
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderinfo");
		// Without the extra, neither button gets a listener and both text views keep their layout
		// text.
		if(orderInfo != null){
			showOrder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderAccomplishActivity.this, OrderDetailsActivity.class);
					//设置参数订单id
					intent.putExtra("orderno", orderInfo.getOrderId());
					//标识从别的页面跳转过去的
					intent.putExtra("from", INTENT_VALUE);
					
					startActivity(intent);
					
				}
			});
			
			goShopping.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderAccomplishActivity.this, IndexActivity.class);
					// IndexActivity gets the integer 1 for "from", while the details screen gets
					// INTENT_VALUE.
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			});
			// If getOrderPrice gives 25.5, the view reads "￥25.5元".
			orderPrice.setText("￥"+ orderInfo.getOrderPrice() + "元");
			orderNo.setText(orderInfo.getOrderId());
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
    	// Every key press, not just back, finishes the screen before the base handling runs.
    	finish();
    	return super.onKeyDown(keyCode, event);
    	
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
}
