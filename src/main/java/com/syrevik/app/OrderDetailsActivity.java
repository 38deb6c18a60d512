/*
 * Shows the details of one order and lets the user start cancelling it. onCreate binds the views,
 * reads the order number and an optional state code from the launching intent, and sends one
 * details request. GetDataCallback stores the response, computes the amount to pay, fills the text
 * fields through setData and fills the product and gift lists. The cancel link is hidden from the
 * start when no state code was passed, and hidden after loading when the code is not 00, 10 or 20.
 * A failed or broken request shows one reusable network dialog.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevik.app.adapter.OrderDetailsAdapter;
import com.syrevik.app.http.request.OrderDetailsRequest;
import com.syrevik.app.http.response.OrderDetailsResponse;
import com.syrevik.app.pojo.Gifts;
import com.syrevik.app.pojo.OrderDetailsBean;
import com.syrevik.app.pojo.Product;
import com.syrevik.app.yaodian.ListViewTools;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

import yek.event.EventHelp;

public class OrderDetailsActivity extends BaseActivity {

	public static final String EXTRA_ORDER_NO = "orderno";
	private static final String TAG = "OrderDetailsActivity";
	private TextView Num;
	private TextView address;
	private TextView cancel;
	private TextView city;
	private TextView consignee;
	private TextView deduction;
	private TextView discount;
	private TextView district;
	private TextView freight;
	ListView giftList;
	private TextView giftText;
	private TextView handlingFee;
	private TextView invoice;
	ListView productList;
	private TextView orderNo;
	private TextView orderState;
	private TextView orderTime;
	private TextView orderValue;
	private TextView payType;
	private TextView payValue;
	private TextView phoneNum;
	private TextView preferential;
	private TextView price;
	private ImageView productImage;
	private TextView productName;
	private TextView province;  
	private TextView remainingSum;
	private ScrollView scro;
	private TextView specification; 
	private TextView telNum;
	private TextView zipCode;
	/**
	 * Amount the user pays, computed in onSuccess from the bean's fee and discount fields; it
	 * stays null until a response arrives.
	 */
	private Double totalPrice;
	
	private String orderno;
	private String orderId;//订单编号
    private OrderDetailsBean odBean;
    
    private ArrayList<Product> pBean = new ArrayList<Product>();
    private ArrayList<Product> products;
    private ArrayList<Gifts> giftBean = new ArrayList<Gifts>();
    private ArrayList<Product> gifts;
    private OrderDetailsAdapter proAdapter;
    private OrderDetailsAdapter gifAdapter;
	private String orderStateId;
	/**
	 * Id passed to showDialog and onCreateDialog, and removed again in onDestroy.
	 */
	private static final int DIALOG_RECDETAIL_EXCEPTION= 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details_layout);

		initToolbar();
		initTitleBar();
		initPages();
		
		// The launching intent must carry an extras bundle here. A null state code means the order
		// cannot be cancelled from this screen, so the link is hidden before any data loads.
		orderStateId = (String)this.getIntent().getExtras().get("orderStateId");
		if(orderStateId == null){
			cancel.setVisibility(View.GONE);
		}
		
		orderno = getIntent().getStringExtra(EXTRA_ORDER_NO);
		// The request is asynchronous, so every field stays empty until GetDataCallback runs.
		requestData(orderno);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this,null);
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

   @Override
	protected Dialog onCreateDialog(int id) {			
	   		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	   		switch (id) { 
					case DIALOG_RECDETAIL_EXCEPTION:
							 builder.setMessage("连接网络异常！请检查是否正确连接。")
							 .setCancelable(false)
							 .setTitle("温馨提示")
							 .setPositiveButton("确定",new DialogInterface.OnClickListener() {
								 public void onClick(DialogInterface dialog,final int which) {	                      		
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
        // Drops the managed dialog kept for showDialog so it is not held past this activity.
        removeDialog(DIALOG_RECDETAIL_EXCEPTION);
	}   	    

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderDetailsActivity.this.finish();
			}
		});
		action.setVisibility(View.INVISIBLE);
		title.setText("订单详情");
	}


	/**
	 * Must run before onCreate reads the state code, because that step uses the cancel view bound
	 * here.
	 */
	private void initPages() {
		scro = (ScrollView) findViewById(R.id.detail);
		
		giftText = (TextView) findViewById(R.id.gift_text);
		giftList = (ListView) findViewById(R.id.gift_list);

		productList = (ListView) findViewById(R.id.order_list);

		orderNo = (TextView) findViewById(R.id.order_id);
		orderState = (TextView) findViewById(R.id.order_state);
		orderValue = (TextView) findViewById(R.id.order_price);
		payType = (TextView) findViewById(R.id.payment);
		invoice = (TextView) findViewById(R.id.receipt);
		orderTime = (TextView) findViewById(R.id.time);
		consignee = (TextView) findViewById(R.id.consignee);
		province = (TextView) findViewById(R.id.province);
		city = (TextView) findViewById(R.id.city);
		district = (TextView) findViewById(R.id.district);
		address = (TextView) findViewById(R.id.detailedAddress);
		zipCode = (TextView) findViewById(R.id.zip_codes);
		phoneNum = (TextView) findViewById(R.id.cellphone);
		telNum = (TextView) findViewById(R.id.telephone);
		productName = (TextView) findViewById(R.id.product_name);
		productImage = (ImageView) findViewById(R.id.product_image);
		specification = (TextView) findViewById(R.id.specifications);
		price = (TextView) findViewById(R.id.price);
		Num = (TextView) findViewById(R.id.num);
		freight = (TextView) findViewById(R.id.order_freight);
		handlingFee = (TextView) findViewById(R.id.handling_fee);
		preferential = (TextView) findViewById(R.id.preferential);
		discount = (TextView) findViewById(R.id.discount);
		deduction = (TextView) findViewById(R.id.deduction);
		remainingSum = (TextView) findViewById(R.id.remaining_sum);
		payValue = (TextView) findViewById(R.id.pay_value);
		
		cancel = (TextView) findViewById(R.id.cancel_order);
		cancel.setOnClickListener(this);
		
		productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OrderDetailsActivity.this, ProductDetailsActivity.class);
				intent.putExtra("from", INTENT_VALUE);
				// Uses the response's product list (products), the same list given to the product
				// adapter, so positions line up.
				intent.putExtra("productId", products.get(position).getProductId());
				startActivity(intent);
			}
		});
		ListViewTools.setListViewHeightBasedOnChildren(productList, dm);
		giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Scrolls to the top and gives focus to the order number near the top, so the screen opens
		// at the start of the page.
		scro.smoothScrollTo(0, 0);

		orderNo.setFocusable(true);
        orderNo.setFocusableInTouchMode(true);
        orderNo.requestFocus();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel_order:
			Intent intentcancel = new Intent();
			Bundle bundle = new Bundle();
			if(orderStateId != null){
				if(orderStateId.equals("00")||(orderStateId.equals("10"))||(orderStateId.equals("20"))){
					// Before the details load, odBean is null, so the cancel screen starts without
					// an order-number extra. After loading, the extra carries the bean's order id,
					// not the number from the intent.
					if (odBean != null && odBean.getOrderId() != null) {
						bundle.putString(EXTRA_ORDER_NO, odBean.getOrderId());
						intentcancel.putExtras(bundle);
					}
					intentcancel.putExtra("from", INTENT_VALUE);
					intentcancel.setClass(this, CancelOrderActivity.class);
					startActivity(intentcancel);
				}else{
					Toast.makeText(getApplicationContext(), "获取我的订单出现异常", Toast.LENGTH_SHORT).show();
				}				
			}
			
			break;
		}
	}			
	
	/**
	 * Runs only after odBean is set. The order number shown is the one from the intent, and
	 * totalPrice must already be computed.
	 */
	private void setData() {
		if (null != odBean) {
			orderNo.setText(orderno);
			orderState.setText(odBean.getOrderStatus());
			orderValue.setText("￥" + odBean.getTotalPrice());
			payType.setText(odBean.getPayType());
			invoice.setText(odBean.getInvoicinfo());
			orderTime.setText(odBean.getOrderDate());
			consignee.setText(odBean.getSendName());
			province.setText(odBean.getProvince());
			city.setText(odBean.getCity());
			district.setText(odBean.getDistrict());
			address.setText(odBean.getAddress());
			zipCode.setText(odBean.getZip());
			phoneNum.setText(odBean.getMobileNo());
			
			String telarea = odBean.getTelarea();
			String tel = odBean.getTel();
			
			// An empty area code shows just the number, an empty number shows just the area code,
			// and otherwise both are joined. For example, "010" and "12345678" become "010 -
			// 12345678".
			if(telarea == null || telarea.equals("")){
				telNum.setText(odBean.getTel());
				
			}else if(tel == null || tel.equals("")){
				telNum.setText(odBean.getTelarea());
			}else{
				telNum.setText(odBean.getTelarea()+" - "+odBean.getTel());
			}			

			freight.setText("￥" + odBean.getLogisticFee());
			handlingFee.setText("￥" + odBean.getCodFee());
			preferential.setText("￥" + odBean.getUseDiscount());
			discount.setText("￥" + odBean.getUseCoupon());
			deduction.setText("￥" + odBean.getUseBonus());
			remainingSum.setText("￥" + odBean.getDepositpay());
			
			// Adds a Double to a string, so 105 shows as "￥105.0".
			payValue.setText("￥" + totalPrice);
		}
	}
	
	private void requestData (String orderno) {
		showProgress();
		OrderDetailsRequest request = new OrderDetailsRequest();
		request.setOrderno(orderno);
		getApp().getHttpAPI().request(request, new GetDataCallback());
	}
	private class GetDataCallback implements ApiCallback<OrderDetailsResponse> {

		@Override
		public void onSuccess(OrderDetailsResponse response) {
			cancelProgress();
			odBean = response.getOrderDetailsBean();
			pBean = odBean.getBean();
			products = response.getProductList();
			gifts = response.getGiftList();
			// Order total plus freight plus handling fee, minus discount, coupon and bonus. For
			// example, 100 + 10 + 5 − 8 − 2 − 0 = 105.0. Each field is trimmed and parsed, so a
			// null or non-numeric value throws here, before setData runs.
			totalPrice = Double.valueOf(odBean.getTotalPrice().trim()) + Double.valueOf(odBean.getLogisticFee().trim()) + Double.valueOf(odBean.getCodFee().trim()) 
			- Double.valueOf(odBean.getUseDiscount().trim()) - Double.valueOf(odBean.getUseCoupon().trim()) - Double.valueOf(odBean.getUseBonus().trim());
			
			// Only orders in state 00, 10 or 20 can be cancelled
			if(orderStateId != null){
				if(!orderStateId.equals("00")&&(!orderStateId.equals("10"))&&(!orderStateId.equals("20"))){
					cancel.setVisibility(View.GONE);
				}
			}
			setData();
			// An empty or null product list leaves the list without an adapter, but the list stays
			// visible.
			if (products != null && products.size() > 0) {
				proAdapter = new OrderDetailsAdapter(OrderDetailsActivity.this.getApplicationContext(), products, getApp().getImgLoader());
				
				productList.setAdapter(proAdapter);
				// Each row is given 110 dp. With a density of 2.0 and 3 products, the list is
				// (int)(110 × 2.0 × 3) = 660 px tall.
				productList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(110*dm.density*products.size())));
			}
			
			if (gifts != null && gifts.size() > 0) {
				gifAdapter = new OrderDetailsAdapter(OrderDetailsActivity.this.getApplicationContext(), gifts, getApp().getImgLoader());
				
				giftList.setAdapter(gifAdapter);
				giftList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(110*dm.density*gifts.size())));
			} else {
				// With no gifts, both the gift list and its heading are hidden.
				giftList.setVisibility(View.GONE);
				giftText.setVisibility(View.GONE);
			}
		}


		@Override
		public void onFail(OrderDetailsResponse response) {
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
}
