/*
 * Shows the order confirmation screen for either a shopping-cart checkout or a single-product
 * quick buy, and submits the order. Intent extras choose the mode: isShopCarFrom picks cart mode
 * by the cart id, otherwise the product id, spec id and amount are used, and the load, update and
 * submit paths branch on that test. onCreate fetches an accounting center from the server, and its
 * callback passes the result to refreshPage. refreshPage fills the summary, address, pay type and
 * item lists and sets the addressInfo, paytype, bonusStr and item fields that later calls read.
 * Address and pay-type choices come back through onActivityResult and send an update request,
 * while an invoice choice is only stored. Submit sends those fields and, on success, logs tracking
 * data, reports order statistics and opens the completion screen.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrevik.app.adapter.ShopcarGoodsItemAdapter;
import com.syrevik.app.database.ShopcarManager;
import com.syrevik.app.http.request.AccountingCenterRequest;
import com.syrevik.app.http.request.AlterAccountingCenterRequest;
import com.syrevik.app.http.request.AlterPromptAccountingCenterRequest;
import com.syrevik.app.http.request.PromptAccountingCenterRequest;
import com.syrevik.app.http.request.SubmitOrderRequest;
import com.syrevik.app.http.request.SubmitPromptOrderRequest;
import com.syrevik.app.http.response.AccountingCenterResponse;
import com.syrevik.app.http.response.AlterAccountingCenterResponse;
import com.syrevik.app.http.response.AlterPromptAccountingCenterResponse;
import com.syrevik.app.http.response.PromptAccountingCenterResponse;
import com.syrevik.app.http.response.SubmitOrderResponse;
import com.syrevik.app.http.response.SubmitPromptOrderResponse;
import com.syrevik.app.pojo.AccountingCenter;
import com.syrevik.app.pojo.AddressInfo;
import com.syrevik.app.pojo.OrderInfo;
import com.syrevik.app.pojo.ShopCarGoodsItemInfo;
import com.syrevik.app.pojo.SummaryInfo;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;
import com.britenix.order.statics.DefaultOrder;
import com.britenix.order.statics.DefaultOrderItem;
import com.britenix.order.statics.OrderStatisticsYekLibrary;

import java.util.ArrayList;
import java.util.List;

import yek.event.EventHelp;

/**
 * 确认订单界面
 * 
 */
public class OrderVerifyActivity extends BaseActivity {

	/**
	 * Local cart store, created in onCreate and used only after a cart order succeeds, to delete
	 * rows and recount the badge.
	 */
	private ShopcarManager shopcarManager;

	/**
	 * One click handler shared by the title-bar buttons and the tappable rows set up in initPage;
	 * it dispatches on the view id.
	 */
	private View.OnClickListener listener = new ClickListener();
	
	/**
	 * Gift items from the latest accounting center; shown in giftList and sent to order statistics
	 * with price "0".
	 */
	private List<ShopCarGoodsItemInfo> giftItems;

	/**
	 * Pay-type labels from the latest accounting center; setPayTypeText stores them only when the
	 * list is non-empty.
	 */
	private List<String> paytypes;

	/**
	 * Read from the "causeId" extra in onCreate; quick-buy tracking records use it as a prefix.
	 */
	private String causeId;

	/**
	 * 商品列表
	 */
	private ListView goodsList;
	/**
	 * 赠品列表
	 */
	private ListView giftList;

	/**
	 * Regular items from the latest accounting center; read by the item count, the product-detail
	 * click, the success tracking strings and order statistics.
	 */
	private List<ShopCarGoodsItemInfo> goodsItems;

	/**
	 * 收货人
	 */
	private TextView consigneeText;
	/**
	 * 收货地址（省市区）
	 */
	private TextView addressSimple;
	/**
	 * 收货地址（详细）
	 */
	private TextView addressDetail;
	/**
	 * 收货地址（邮编）
	 */
	private TextView zipCode;
	/**
	 * 手机号
	 */
	private TextView mobileNumber;
	/**
	 * 固定电话
	 */
	private TextView fixedNumber;

	private LinearLayout receiverInfo;
	private RelativeLayout invoiceLayout;

	private TextView invoiceTextView;

	/**
	 * 付款类型
	 */
	private TextView payTypeText;

	private TextView weightText;
	
	private TextView freightText;

	/**
	 * 商品件数
	 */
	private TextView goodsNum;
	/**
	 * 商品总价格
	 */
	private TextView totalPrice;

	private TextView carriage;

	private TextView poundage;

	private TextView cheapdiscount;

	private TextView cheapcoupon;
	/**
	 * 使用积分抵消的现金
	 */
	private TextView cheapbonus;
	/**
	 * 订单应付款
	 */
	private TextView orderPrice;
	/**
	 * 礼品卡应付款
	 */
	private TextView giftCard;
	/**
	 * 账户余额抵用
	 */
	private TextView accountPay;
	/**
	 * 订单应付
	 */
	private TextView totalPayPrice;
	/**
	 * 总共要支付的价格
	 */
	private TextView totalPay;
	
	/**
	 * Invoice text returned by InvoiceActivity (request code 3); sent with the order only when not
	 * null.
	 */
	private String invoiceContent; 
	/**
	 * Pay-type code, "pos" or "cash", used for updates and submit. It is set only through
	 * setPayTypeText from the first server label, so a label other than the two known ones leaves
	 * the previous value. Submit and the pay-type picker do nothing while it is null.
	 */
	private String paytype;
	
	/**
	 * Bonus amount from the last summary, "0.0" when the server sent none; subtracted in the order
	 * sum and sent with the submit request.
	 */
	private String bonusStr; 

	/**
	 * Address currently shown, set by setAddressInfoText; submit, the pay-type update, the
	 * tracking records and the statistics record all need it non-null.
	 */
	private AddressInfo addressInfo;

	/**
	 * Maps each view id to an action. The request codes passed to startActivityForResult are
	 * matched in onActivityResult, which also requires the result code to equal the request code.
	 */
	public class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			
			int id = view.getId();
			Intent intent;
			switch (id) {

			// 点击提交订单按钮
			case R.id.action:

				
				// The previous-activity id is set to a fixed value before the submit click is
				// tracked, and then the submit runs; doSubmitOrderRequest does nothing unless an
				// address and a pay type are loaded.
				EventHelp.previousActId = "1012";
				EventHelp.eventClick(OrderVerifyActivity.this, null);
				
				doSubmitOrderRequest();
				break;

			case R.id.back:
				
				finish();
				break;
			case R.id.pay_type:
				Intent paytypeIntent = new Intent(OrderVerifyActivity.this,
						PaytypeActivity.class);
				// The picker opens only once a pay-type code is known. delaPayType turns the code
				// back into its label so the picker gets the current choice, and the result comes
				// back as request code 2.
				if(paytype!=null){
					paytypeIntent.putExtra("paytype",delaPayType(paytype));
					paytypeIntent.putExtra("from", INTENT_VALUE);
					startActivityForResult(paytypeIntent, 2);
				}
				break;

			case R.id.receiver_info:
				
				// false selects request code 1, so a picked address sends an update of the
				// accounting center rather than a full reload.
				goAddressInfo(false);
				break;

			case R.id.invoice:
				// The invoice result arrives as request code 3 and is only stored and shown, with
				// no server call.
				intent = new Intent(OrderVerifyActivity.this,
						InvoiceActivity.class);
				intent.putExtra("from", INTENT_VALUE);
				startActivityForResult(intent,3);
				break;
				
			case R.id.freight_type:
				// Freight info is opened without waiting for a result.
				intent = new Intent(OrderVerifyActivity.this,FreightInfoActivity.class);
			
				intent.putExtra("from", INTENT_VALUE);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Closes this screen when the logout broadcast arrives; it is registered in onCreate and
	 * unregistered in onDestroy, so the two calls must stay paired.
	 */
	private BroadcastReceiver mLoggedOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Intercept broadcast intent while the user logged out. */
		registerReceiver(mLoggedOutReceiver, new IntentFilter(MoreActivity.ACTION_LOGOUT));
		
		// Layout and title bar are set up before initPage looks up views and before any callback
		// writes to them.
		setContentView(R.layout.orderverify_layout);
		initTitleBar();
		setTextForTitleBar();
		initToolbar();
		
		initPage();
		// doRequest shows the progress indicator and starts the load; refreshPage hides it when
		// data arrives.
		doRequest();

		shopcarManager = new ShopcarManager(this);
		
		causeId = getIntent().getStringExtra("causeId");
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		/* Unregister the boradcast receiver. */
		unregisterReceiver(mLoggedOutReceiver);
	}

	/**
	 * Shows progress, then loads by mode: cart mode sends only the cart id, and quick buy sends
	 * the product id, spec id and amount.
	 */
	private void doRequest() {
		showProgress();
		
		if (isShopCarFrom()) {
			doGetAccountingCenterDataRequest(getIntent().getStringExtra("shopcartid"));
		} else {
			doGetPromptAccountingCenter(getIntent()
					.getStringExtra("productid"),getIntent()
					.getStringExtra("productspectid"),getIntent()
					.getStringExtra("amount"));
		}
	}
	
	/**
	 * Cart mode needs a cart id and at least one missing quick-buy extra. For example, shopcartid
	 * plus all three of productid, productspectid and amount gives false, so quick buy wins; with
	 * amount absent the result is true.
	 */
	private boolean isShopCarFrom(){
		boolean isShoppingCart = false;
		
		if(getIntent().getStringExtra("productid")==null || getIntent().getStringExtra("productspectid")==null || getIntent().getStringExtra("amount")==null){
			if(getIntent().getStringExtra("shopcartid")!=null){
				isShoppingCart = true;
			}
		}
		return isShoppingCart;
	}

	private void doGetPromptAccountingCenter(String productId,
			String productspectId, String number) {
		
		// When any of the three values is null no request is sent, so no callback runs.
		if(productId!=null && productspectId!=null && number!=null){
			PromptAccountingCenterRequest request = new PromptAccountingCenterRequest();
			request.setProductId(productId);
			request.setProductspectId(productspectId);
			request.setAmount(number);
			getApp().getHttpAPI().request(request,new PromptAccountingCenterCallBack());
		}

	}

	/**
	 * back, title and action are title-bar views prepared by initTitleBar; the action button acts
	 * as the submit button.
	 */
	private void setTextForTitleBar() {
		back.setText("返回");
		back.setOnClickListener(listener);
		title.setText("确认订单");
		action.setText("提交订单");
		action.setOnClickListener(listener);
	}

	/**
	 * Handles the first quick-buy load. On success it logs a tracking record and then either asks
	 * for an address or fills the page. On failure or a network error it shows a one-button dialog
	 * whose confirm closes the screen.
	 */
	public class PromptAccountingCenterCallBack implements
			ApiCallback<PromptAccountingCenterResponse> {

		@Override
		public void onSuccess(PromptAccountingCenterResponse data) {
			/**
			 * 快速购买
			 */
			if(getIntent().getStringExtra("productname")!=null && getIntent().getStringExtra("productid")!=null && 
					getIntent().getStringExtra("productspectid")!=null && getIntent().getStringExtra("amount")!=null && getIntent().getStringExtra("clickId")!=null){
				// Tracking depends on clickId. "1004" is logged as "prompbuy" with causeId as
				// prefix, and only when causeId is set. "1020" is logged as "rushbuy" with a fixed
				// "1023" prefix. Any other clickId logs nothing. Layout:
				// prefix|amount|name|productid-specid.
				if(getIntent().getStringExtra("clickId").equals("1004")){
					if(causeId!=null){
						String orderDetail = causeId+"|"+getIntent().getStringExtra("amount")+"|"+getIntent().getStringExtra("productname")+"|"+getIntent().getStringExtra("productid")+"-"+getIntent().getStringExtra("productspectid");
						EventHelp.eventClick(OrderVerifyActivity.this, orderDetail,"prompbuy");
					}
				}else if(getIntent().getStringExtra("clickId").equals("1020")){
					String orderDetail = "1023"+"|"+getIntent().getStringExtra("amount")+"|"+getIntent().getStringExtra("productname")+"|"+getIntent().getStringExtra("productid")+"-"+getIntent().getStringExtra("productspectid");
					EventHelp.eventClick(OrderVerifyActivity.this, orderDetail,"rushbuy");
				}
			}
			


			// A desc equal to the server's no-address text means there is no default address.
			// Confirm opens the address list with request code 4, so a full reload follows; cancel
			// closes the screen.
			if ("无地址项目".equals(data.getDesc())) {
				showDialog("温馨提示", "没有默认地址，请新建地址",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								goAddressInfo(true);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								finish();
							}
						});
			}else {

				refreshPage(data.getAccountingCenter());
			}
		}

		@Override
		public void onFail(PromptAccountingCenterResponse data) {
			showDialogNoNegativeButton("温馨提示", data.getDesc(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, null);
		}

		@Override
		public void onException(ApiException e) {
			showDialogNoNegativeButton("温馨提示", "连接网络异常！请检查是否正确连接",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, null);
		}
	}

	/**
	 * Looks up every view once and attaches click handlers; it must run after setContentView and
	 * before refreshPage, which writes to these fields.
	 */
	private void initPage() {

		totalPay = (TextView) findViewById(R.id.total_pay);

		consigneeText = (TextView) findViewById(R.id.consignee_text);
		addressSimple = (TextView) findViewById(R.id.address_simple);
		addressDetail = (TextView) findViewById(R.id.address_detail);
		zipCode = (TextView) findViewById(R.id.zip_code);
		mobileNumber = (TextView) findViewById(R.id.mobile_number);
		fixedNumber = (TextView) findViewById(R.id.fixed_number);
		payTypeText = (TextView) findViewById(R.id.pay_type);

		goodsList = (ListView) findViewById(R.id.goods_list);
		giftList = (ListView) findViewById(R.id.gift_list);

		goodsNum = (TextView) findViewById(R.id.goods_num);
		totalPrice = (TextView) findViewById(R.id.total_price);
		carriage = (TextView) findViewById(R.id.carriage);
		poundage = (TextView) findViewById(R.id.poundage);
		cheapdiscount = (TextView) findViewById(R.id.cheapdiscount);
		cheapcoupon = (TextView) findViewById(R.id.cheapcoupon);
		cheapbonus = (TextView) findViewById(R.id.cheapbonus);
		orderPrice = (TextView) findViewById(R.id.order_price);
		giftCard = (TextView) findViewById(R.id.gift_card);
		accountPay = (TextView) findViewById(R.id.account_pay);
		totalPayPrice = (TextView) findViewById(R.id.total_pay_price);

		receiverInfo = (LinearLayout) findViewById(R.id.receiver_info);
		invoiceLayout = (RelativeLayout) findViewById(R.id.invoice);
		invoiceTextView = (TextView) findViewById(R.id.invoice_content);
		
		weightText = (TextView) findViewById(R.id.weight);
		freightText = (TextView) findViewById(R.id.freight);
		
		// The freight row is looked up only to attach the shared listener and is not kept in a
		// field.
		findViewById(R.id.freight_type).setOnClickListener(listener);

		receiverInfo.setOnClickListener(listener);

		// 支付方式
		payTypeText.setOnClickListener(listener);

		invoiceLayout.setOnClickListener(listener);
		
		// Tapping a goods row opens that product's details, keyed by the item at the same position
		// in goodsItems.
		goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> goodsList, View item,
					int position, long id) {
				
				if (goodsItems != null
						&& (goodsItems == null
								|| goodsItems.size() != 0)) {
					Intent intent = new Intent(OrderVerifyActivity.this,
							ProductDetailsActivity.class);
					intent.putExtra("from",INTENT_VALUE);
					intent.putExtra("productId",
							goodsItems.get(position)
									.getProductId());
					startActivity(intent);
				}		
			}
		});
	}
	
	public class ItemClickLineter implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> listView, View item,
				int position, long id) {
			
		}
		
	}

	/**
	 * Sums the trimmed quantity strings of all items and returns the total as text. For example,
	 * numbers "2" and " 3" give "5". A null or empty list gives "0", and a non-numeric quantity
	 * throws NumberFormatException.
	 */
	public String getGoodsNumText(List<ShopCarGoodsItemInfo> goods) {

		int sum = 0;
		if (goods == null || goods != null && goods.size() == 0) {
		} else {

			for (int i = 0; i < goods.size(); i++) {
				sum = sum + (Integer.parseInt(goods.get(i).getNumber().trim()));
			}

		}
		return sum + "";
	}

	/**
	 * Fills the price block from the server summary; a null summary changes nothing.
	 */
	private void setSummaryInfoText(SummaryInfo summaryInfo) {
		if (summaryInfo != null) {

			totalPay.setText("您共需要为订单支付：￥" + summaryInfo.getTotalsum());
			goodsNum.setText(getGoodsNumText(goodsItems));
			totalPrice.setText(summaryInfo.getSubtotal());
			carriage.setText(summaryInfo.getCarriage());
			poundage.setText(summaryInfo.getPoundage());
			cheapdiscount.setText(summaryInfo.getCheapdiscount());
			cheapcoupon.setText(summaryInfo.getCheapcoupon());
			// A missing or empty bonus is shown and stored as "0.0", so the sum below and the
			// submit request get a number.
			if (summaryInfo.getCheapbonus() == null|| "".equals(summaryInfo.getCheapbonus())) {
				cheapbonus.setText("0.0");
				bonusStr = "0.0";
			} else {
				cheapbonus.setText(summaryInfo.getCheapbonus());
				bonusStr = summaryInfo.getCheapbonus();
			}

			// The displayed order price is computed here as subtotal + carriage + poundage -
			// discount - coupon - bonus. For example, 100, 10, 0, 5, 0 and "0.0" give 105.0. Each
			// value must parse as a double, or the call throws.
			Double orderSum = Double.valueOf(summaryInfo.getSubtotal().trim())
					+ Double.valueOf(summaryInfo.getCarriage().trim())
					+ Double.valueOf(summaryInfo.getPoundage().trim())
					- Double.valueOf(summaryInfo.getCheapdiscount().trim())
					- Double.valueOf(summaryInfo.getCheapcoupon().trim())
					- Double.valueOf(bonusStr.trim());

			orderPrice.setText("" + orderSum);

			// The gift card amount is always shown as 0.0, and both total-pay lines use the
			// server's totalsum, not orderSum.
			giftCard.setText("0.0");
			
			accountPay.setText(summaryInfo.getAccountPay());
			totalPayPrice.setText("￥  " + summaryInfo.getTotalsum());
		}
	}

	/**
	 * Shows an address and stores it as the current one; a null address keeps the previous one.
	 */
	private void setAddressInfoText(AddressInfo addressInfo) {
		if (addressInfo != null) {

			this.addressInfo = addressInfo;
			consigneeText.setText(addressInfo.getReceiver());
			addressSimple.setText(addressInfo.getProvince() + ","
					+ addressInfo.getCity() + "," + addressInfo.getDistrict());
			addressDetail.setText(addressInfo.getAddress());
			zipCode.setText(addressInfo.getZip());
			mobileNumber.setText(addressInfo.getMobileno());
			// The fixed phone is built as area-tel-ext only when an area code exists. For example,
			// "010", "1234567" and "89" give "010-1234567-89"; without an area code the line is
			// empty.
			String str = "";
			if(addressInfo.getTelarea()!=null){
				
				str += addressInfo.getTelarea()+"-"+addressInfo.getTel();
				if(addressInfo.getExt()!=null){
					str += "-"+addressInfo.getExt();
				}
			}

			fixedNumber.setText(str);
			
			// The default tag is shown only for the value "Y".
			if("Y".equals(addressInfo.getIsDefault())){
				findViewById(R.id.default_tag).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.default_tag).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the label at position and stores its code in paytype via delaPayTypeText. A null or
	 * empty list changes nothing, and refreshPage always passes 0.
	 */
	private void setPayTypeText(List<String> paytypes, int position) {
		if (paytypes == null || paytypes != null && paytypes.size() == 0) {
		} else {
			this.paytypes = paytypes;
			delaPayTypeText(paytypes.get(position),true);
			payTypeText.setText(paytypes.get(position));
		}
	}
	
	/**
	 * Runs only when the caller passed a "weight" extra. The same carriage is shown in both modes,
	 * but the weight unit is kg for cart mode and g for quick buy.
	 */
	private void setFreight(SummaryInfo summaryInfo){
		
		if(getIntent().getStringExtra("weight")!=null && summaryInfo!=null){
			
			if(isShopCarFrom()){
				freightText.setText(summaryInfo.getCarriage()+"元");
				weightText.setText("(重量总计"+getIntent().getStringExtra("weight")+"kg)");
			}else if(!isShopCarFrom()){
				freightText.setText(summaryInfo.getCarriage()+"元");
				weightText.setText("  (重量总计"+getIntent().getStringExtra("weight")+"g)");
			}
		}
	}

	/**
	 * Applies an accounting center to the whole page. It hides progress, replaces the item lists,
	 * then fills summary, freight, address and pay type in that order. The item fields are set
	 * before setSummaryInfoText because the item count reads goodsItems. A null center only hides
	 * the progress indicator.
	 */
	private void refreshPage(AccountingCenter accoutingCenter) {
		
		cancelProgress();
		if (accoutingCenter != null) {
			SummaryInfo summaryInfo = accoutingCenter.getSummaryInfo();

			goodsItems = accoutingCenter.getGoodsItems();
			giftItems = accoutingCenter.getGiftItems();
			
			List<String> paytypes = accoutingCenter.getPayTypes();

			AddressInfo addressInfo = accoutingCenter.getAddressInfo();

			setSummaryInfoText(summaryInfo);
			
			setFreight(summaryInfo);
			
			setAddressInfoText(addressInfo);

			setPayTypeText(paytypes, 0);

			/* 普通商品 */
			if (goodsItems != null) {
				goodsList.setAdapter(new ShopcarGoodsItemAdapter(this,
						goodsItems, getApp().getImgLoader()));
				// The list height is fixed from the item count by
				// setListViewHeightBasedOnChildren, using the display metrics field dm.
				setListViewHeightBasedOnChildren(goodsList, dm, goodsItems);
			}

			/* 赠品 */
			if (giftItems != null) {

			    // An empty gift list hides both the list and its tag; the adapter is still set,
			    // and the height step returns early for zero items.
			    if (giftItems.size()==0) {
			        giftList.setVisibility(View.GONE);
				    findViewById(R.id.gift_tag).setVisibility(View.GONE);
                }

				giftList.setAdapter(new ShopcarGoodsItemAdapter(this,
						giftItems, getApp().getImgLoader()));
				setListViewHeightBasedOnChildren(giftList, dm, giftItems);
			}
		}
	}

	/*根据付款类型返回相应信息*/
	private String delaPayTypeText(String paytypeText,boolean isSetPaytype){

		String resultPaytype = null;
			
		if(paytypeText!=null){

			if (paytypeText.equals("货到付款-POS机")) {
				
				if(isSetPaytype){
					paytype = "pos";
				}

				resultPaytype = "pos";

			} else if (paytypeText.equals("货到付款-现金")) {
				
				if(isSetPaytype){
					paytype = "cash";
				}
				resultPaytype = "cash";

			} 
		}

		return resultPaytype;
	}
	
	/**
	 * Inverse of delaPayTypeText: "pos" and "cash" map back to their labels, and any other code
	 * gives null.
	 */
	private String delaPayType(String paytype){
		
		String paytypeText = null;
		if(paytype!=null){
			if("pos".equals(paytype)){
				paytypeText="货到付款-POS机";
			}else if("cash".equals(paytype)){
				paytypeText="货到付款-现金";
			}
		}
		return paytypeText;
	}

	/*单立项目修改地址或付款类型*/
	private void doUpdatePromptAccountingCenterRequest(
			AddressInfo addressInfo, String paytype) {
		
		// Runs only in quick-buy mode with both an address and a pay type. The request repeats the
		// product, spec and amount from the intent together with the new address id and pay type.
		if(!isShopCarFrom() && addressInfo!=null && paytype!=null){
			AlterPromptAccountingCenterRequest request = new AlterPromptAccountingCenterRequest();
			request.setProductId(getIntent().getStringExtra("productid"));
			request.setProductspectId(getIntent().getStringExtra("productspectid"));
			request.setAmount(getIntent().getStringExtra("amount"));
			request.setAddressed(addressInfo.getAddressId());
			request.setPayType(paytype);
	
			getApp().getHttpAPI().request(request,new AlterPromptAccountingCenterCallBack());
			showProgress();
		}
	}

	/**
	 * Reply to a quick-buy address or pay-type change. Success redraws the page; failure only
	 * shows a dismissable dialog and keeps the screen open.
	 */
	public class AlterPromptAccountingCenterCallBack implements
			ApiCallback<AlterPromptAccountingCenterResponse> {

		@Override
		public void onSuccess(AlterPromptAccountingCenterResponse data) {
			cancelProgress();
			refreshPage(data.getAccoutingCenter());
		}

		@Override
		public void onFail(AlterPromptAccountingCenterResponse data) {
			
			cancelProgress();
			
			showDialogNoNegativeButton("温馨提示", data.getDesc(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, null);
		}

		@Override
		public void onException(ApiException e) {
			
			cancelProgress();

			showDialogNoNegativeButton("温馨提示", "连接网络异常！请检查是否正确连接",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs the result code to equal the request code. Request 1 is a picked
		// address, 2 a pay-type label, 3 invoice text, and 4 a return after the no-address prompt,
		// which reloads the page.
		if (resultCode == 1
				&& requestCode == 1) {

			final AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("addressinfo");

			if (addressInfo != null) {

				// The new address is not stored here; the update request carries it, and
				// setAddressInfoText stores it when the reply arrives. Without a loaded pay type
				// nothing is sent.
				if (paytype != null) {
					if (isShopCarFrom()) {
						doUpdateOrderResquest(addressInfo, paytype);
					} else if (!isShopCarFrom()) {
						doUpdatePromptAccountingCenterRequest(addressInfo,paytype);
					}
				}
			}
		} else if (resultCode == 2
				&& requestCode == 2) {

			String paytypeText = data.getStringExtra("paytypeposition");

			// The code goes only into the request, with the stored addressInfo; the paytype field
			// changes only when the reply refreshes the page. An unknown label gives null, and
			// then nothing is sent.
			String paytype = delaPayTypeText(paytypeText,false);

			if (addressInfo != null && paytype!=null) {
				
				if (isShopCarFrom()) {
					doUpdateOrderResquest(addressInfo, paytype);
				} else if (!isShopCarFrom()) {
					doUpdatePromptAccountingCenterRequest(addressInfo,paytype);
				}
			}
		}else if(resultCode==3 && requestCode==3){

			// Invoice text is shown and stored only when present.
			String content = data.getStringExtra("content");
			
			if(content!=null){
				invoiceTextView.setText(content);
				this.invoiceContent = content;
			}
		}else if(resultCode==4 && requestCode==4){

			/*无地址重新请求*/
			doRequest();
		}
	}

	/**
	 * 这里动态设置listview的高
	 * 
	 * @param listView
	 * @param dm
	 * @param goodsItems
	 */
	private void setListViewHeightBasedOnChildren(ListView listView,
			DisplayMetrics dm, List<ShopCarGoodsItemInfo> goodsItems) {
		 // Leaves the height unchanged when there is no adapter or no items.
		 if (listView.getAdapter() == null
		         || goodsItems == null || goodsItems != null && goodsItems.size() == 0) {  
		     return;  
		 }  
	
		// Each row is given 132 scaled units. For example, 3 items at scaledDensity 2.0 give 3 *
		// 132 * 2.0 = 792 pixels, with a layout weight of 3.
		int height = (int) (goodsItems.size() * 132 * dm.scaledDensity);
	
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT, height, 3.0F);
	
		 listView.setLayoutParams(linearLayoutParams);

	}

	/**
	 * Cart-mode counterpart of the quick-buy update. It sends the address id, cart id and pay
	 * type, and only when the address has an id and a pay type is given; otherwise neither the
	 * request nor progress starts.
	 */
	private void doUpdateOrderResquest(AddressInfo addressInfo, String paytype) {
		AlterAccountingCenterRequest request = new AlterAccountingCenterRequest();
		if (addressInfo.getAddressId() != null && paytype != null) {
			request.setAddressed(addressInfo.getAddressId());
			request.setCartId(getIntent().getStringExtra("shopcartid"));
			request.setPaytype(paytype);
			getApp().getHttpAPI()
					.request(request, new AlterAccountingCenterCallBack());
			showProgress();
		}
	}

	/**
	 * Reply to a cart address or pay-type change, handled like the quick-buy update reply.
	 */
	public class AlterAccountingCenterCallBack implements
			ApiCallback<AlterAccountingCenterResponse> {

		@Override
		public void onSuccess(AlterAccountingCenterResponse data) {
			cancelProgress();
			refreshPage(data.getAccoutingCenter());
		}

		@Override
		public void onFail(AlterAccountingCenterResponse data) {

			cancelProgress();

			showDialogNoNegativeButton("温馨提示", data.getDesc(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, null);
		}

		@Override
		public void onException(ApiException e) {
			cancelProgress();

			showDialogNoNegativeButton("温馨提示", "连接网络异常！请检查是否正确连接",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, null);
		}
	}

	/*购物车结算数据请求*/
	private void doGetAccountingCenterDataRequest(String shopcardId) {

		// A null cart id sends nothing.
		if(shopcardId!=null){
			AccountingCenterRequest request = new AccountingCenterRequest();
			request.setCartId(shopcardId);
			getApp().getHttpAPI().request(request, new AccountingCenterCallBack());
		}
	}
	
	/**
	 * First load in cart mode; same handling as the quick-buy load, without the tracking step.
	 */
	public class AccountingCenterCallBack implements
			ApiCallback<AccountingCenterResponse> {

		@Override
		public void onSuccess(AccountingCenterResponse data) {

			if ("无地址项目".equals(data.getDesc())) {
				showDialog("温馨提示", "请填写收货地址",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								goAddressInfo(true);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								finish();
							}
						});
			}else {

				refreshPage(data.getAccountingCenter());
			}
		}

		@Override
		public void onFail(AccountingCenterResponse data) {
			showDialogNoNegativeButton("温馨提示", data.getDesc(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, null);
		}

		@Override
		public void onException(ApiException e) {
			showDialogNoNegativeButton("温馨提示", "连接网络异常！请检查是否正确连接",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, null);
		}
	}

	/*提交订单*/
	private void doSubmitOrderRequest() {
		// Submit needs both a shown address and a pay-type code; otherwise the click does nothing.
		// Cart mode sends the cart id and pay type. Quick buy sends the intent's product, spec and
		// amount, with the pay type as the cash-on-delivery type. Invoice and bonus are added only
		// when not null.
		if (addressInfo != null && paytype != null) {
			
			if(isShopCarFrom()){
			
				if (getIntent().getStringExtra("shopcartid") != null) {
				SubmitOrderRequest request = new SubmitOrderRequest();
				request.setCartId(getIntent().getStringExtra("shopcartid"));
				request.setPaytype(paytype);
				request.setAddressId(addressInfo.getAddressId());
				if (invoiceContent != null) {
					request.setInvoice(invoiceContent);
				}

				if(bonusStr!=null){
					request.setBonus(bonusStr);
				}
				
				getApp().getHttpAPI().request(request,new SubmitOrderCallBack());
				// Progress is shown after the request is handed off; goOrderAccomplishActivity or
				// the fail callbacks hide it.
				showProgress();
				}
			}else if(!isShopCarFrom()){
				SubmitPromptOrderRequest promptRequest = new SubmitPromptOrderRequest();
				promptRequest.setProductId(getIntent().getStringExtra("productid"));
				promptRequest.setProductspecId(getIntent().getStringExtra("productspectid"));
				promptRequest.setAmount(getIntent().getStringExtra("amount"));
				promptRequest.setAddressed(addressInfo.getAddressId());
				promptRequest.setCodtype(paytype);

				if (invoiceContent != null) {
					promptRequest.setInvoice(invoiceContent);
				}
				if(bonusStr!=null){
					promptRequest.setBonus(bonusStr);
				}
				getApp().getHttpAPI().request(promptRequest,new SubmitPromptOrderCallBack());
				showProgress();
			}
		}
	}

	
	/**
	 * Handles the cart order result. Success builds a tracking record, clears local cart data and
	 * opens the completion screen. Failure and errors log a fail event and show a dialog.
	 */
	public class SubmitOrderCallBack implements ApiCallback<SubmitOrderResponse> {

		@Override
		public void onSuccess(SubmitOrderResponse data) {
			
			String goodsDetail = "";
			
			// Each item becomes prefix|name|productId-specId|unitPrice|number followed by a comma.
			// The prefix is the app's lookup keyed by product id joined to spec id, and the
			// trailing comma is cut after the last item, so two items A and B give
			// "A-fields,B-fields".
			for(int i=0;i<goodsItems.size();i++){
				
				ShopCarGoodsItemInfo goodsItemInfo = goodsItems.get(i);
				
				goodsDetail+=getApp().getProductFromId(goodsItemInfo.getProductId().trim()+goodsItemInfo.getProductSpecId().trim())+"|"+goodsItemInfo.getProductName()+"|"+goodsItemInfo.getProductId()+"-"+goodsItemInfo.getProductSpecId()+"|"+goodsItemInfo.getUnitPrice()+"|"+goodsItemInfo.getNumber()+",";
				
				Log.i("TRACE", goodsDetail);

				if(i==goodsItems.size()-1){
					goodsDetail = goodsDetail.substring(0, goodsDetail.length()-1);
				}
			}
			
			/**
			 * 按照订单详细顺序输入订单信息
			 */
			String orderDetail = data.getOrderInfo().getOrderId()+" |"+addressInfo.getReceiver()+"|";
			// The record is order id, receiver, fixed phone (empty without an area code),
			// province, city, address and pay type, then the item list in braces and the server's
			// order price.
			if(addressInfo.getTelarea()!=null){
				
				orderDetail += addressInfo.getTelarea()+"-"+addressInfo.getTel();
				
				if(addressInfo.getExt()!=null){
					orderDetail += "-"+addressInfo.getExt();
				}
			}
			
			orderDetail += "|"+addressInfo.getProvince()+"|"+addressInfo.getCity()+"|"+addressInfo.getAddress();

			// The six pipes after the pay type plus the one before the brace leave six empty
			// fields between the pay type and the item list.
			orderDetail += "|"+paytype+"|"+"|"+"|"+"|"+"|"+"|";
			/**
			 * 按照订单详细顺序输入产品
			 */
			orderDetail +="|{"+goodsDetail+"}|"+data.getOrderInfo().getOrderPrice();
			Log.i("TRACEddd", orderDetail);
			
			EventHelp.previousActId = "1012";
			EventHelp.eventClick(OrderVerifyActivity.this, orderDetail,"sucess");
			
			/* 提交成功后数据缓存处理 */
			getApp().clearPoductFromIdData();
			// The product lookup cache cleared on the line above is read while the tracking record
			// is built, so this cleanup must stay after it. Then the local cart rows are deleted
			// and the badge is redrawn from the store's new count.
			shopcarManager.delete();
			getApp().setShopCarNum(shopcarManager.query());
			drawShopCarNum();
			
			goOrderAccomplishActivity(data.getOrderInfo());
		}

		@Override
		public void onFail(SubmitOrderResponse data) {
			
			// The fail path logs the server's description as a fail event before hiding progress
			// and showing the description.
			String failReason = data.getDesc();
			EventHelp.previousActId = "1012";
			EventHelp.eventClick(OrderVerifyActivity.this, failReason,"fail");
			
			cancelProgress();
			showDialog("", "错误提示:" + data.getDesc(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							
						}
					}, null);
		}

		@Override
		public void onException(ApiException e) {
			
			// Network errors log a fixed reason instead of a server description.
			String failReason = "网络连接异常";
			EventHelp.previousActId = "1012";
			EventHelp.eventClick(OrderVerifyActivity.this, failReason,"fail");
			
			cancelProgress();
			showDialog("", "网络异常", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}, null);
		}
	}
	
	
	
	/**
	 * Handles the quick-buy order result, using the same record layout as the cart case with
	 * causeId as each item's prefix; no local cart data is cleared here.
	 */
	public class SubmitPromptOrderCallBack implements ApiCallback<SubmitPromptOrderResponse> {
		

		@Override
		public void onSuccess(SubmitPromptOrderResponse data) {
			
			String orderDetail = "";
			String goodsDetail = "";
			
			for(int i=0;i<goodsItems.size();i++){
				
				ShopCarGoodsItemInfo goodsItemInfo = goodsItems.get(i);
				
				// In quick buy, items are added to the record only when causeId is set. The trailing
				// comma is trimmed only when something was added, so goodsDetail may stay empty.
				if(causeId!=null){
					goodsDetail+=causeId+"|"+goodsItemInfo.getProductName()+"|"+goodsItemInfo.getProductId()+"-"+goodsItemInfo.getProductSpecId()+"|"+goodsItemInfo.getUnitPrice()+"|"+goodsItemInfo.getNumber()+",";
				}
				

				if(i==goodsItems.size()-1 && goodsDetail.length()>0){
					goodsDetail = goodsDetail.substring(0, goodsDetail.length()-1);
				}
			}
			
			/**
			 * 按照订单详细顺序输入订单信息
			 */
			orderDetail += data.getOrderInfo().getOrderId()+" |"+addressInfo.getReceiver()+"|";
			if(addressInfo.getTelarea()!=null){
				
				orderDetail += addressInfo.getTelarea()+"-"+addressInfo.getTel();
				
				if(addressInfo.getExt()!=null){
					orderDetail += "-"+addressInfo.getExt();
				}
			}
			orderDetail += "|"+addressInfo.getProvince()+"|"+addressInfo.getCity()+"|"+addressInfo.getAddress();
			orderDetail += "|"+paytype+"|"+"|"+"|"+"|"+"|"+"|";
			/**
			 * 按照订单详细顺序输入产品
			 */
			orderDetail +="|{"+goodsDetail+"}|"+data.getOrderInfo().getOrderPrice();
			Log.i("TRACE", orderDetail);
			
			EventHelp.previousActId = "1012";
			EventHelp.eventClick(OrderVerifyActivity.this, orderDetail,"sucess");
			
			goOrderAccomplishActivity(data.getOrderInfo());
		}

		@Override
		public void onFail(SubmitPromptOrderResponse data) {

			String failReason = data.getDesc();
			EventHelp.previousActId = "1012";
			EventHelp.eventClick(OrderVerifyActivity.this, failReason,"fail");

			cancelProgress();
			showDialog("", "错误提示:" + data.getDesc(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							
						}
					}, null);
		}

		@Override
		public void onException(ApiException e) {
			
			String failReason = "网络连接异常";
			EventHelp.previousActId = "1012";
			EventHelp.eventClick(OrderVerifyActivity.this, failReason,"fail");
			
			cancelProgress();
			showDialog("", "网络异常", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}, null);
		}
	}

	/**
	 * Each time the screen starts, it scrolls the content to the top, gives focus to the total-pay
	 * text and records a page view.
	 */
	@Override
	protected void onStart(){

		super.onStart();

		final ScrollView scrollView = (ScrollView) findViewById(R.id.order_content);
		scrollView.smoothScrollTo(0, 0);	
		totalPay.setFocusable(true);
		totalPay.setFocusableInTouchMode(true);
		totalPay.requestFocus();
		
		EventHelp.eventDirect(this, null);
	}
	
	/**
	 * Records this screen as the previous activity for the event helper.
	 */
	@Override
	protected void onPause(){
		
		super.onPause();
		
		EventHelp.setPreviousActivitytId(this);
	}
	
	/**
	 * The back key closes the screen, and false is returned for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	/**
	 * Opens the address list with the ids of the current mode. true adds the "noaddress" flag and
	 * uses request code 4, which reloads the whole page on return. false uses code 1, which sends
	 * an update with the picked address.
	 */
	private void goAddressInfo(boolean isDoResquest) {
		
		Intent addressIntent = new Intent(OrderVerifyActivity.this,
				AddressListActivity.class);
		
		if(isShopCarFrom()){
			addressIntent.putExtra("from", INTENT_VALUE);
			addressIntent.putExtra("shopcartid", getIntent().getStringExtra("shopcartid"));
		}else{
			addressIntent.putExtra("from", INTENT_VALUE);
			addressIntent.putExtra("productid", getIntent().getStringExtra("productid"));
			addressIntent.putExtra("productspectid", getIntent().getStringExtra("productspectid"));
			addressIntent.putExtra("amount", getIntent().getStringExtra("amount"));
		}
		
		if(isDoResquest){
			addressIntent.putExtra("noaddress", true);
			startActivityForResult(addressIntent, 4);
		}else{
			startActivityForResult(addressIntent, 1);
		}

	}
	
	/*订单统计*/
	private void statisticsOrderInfo(OrderInfo orderInfo){
		
		// Builds an order statistics record from the current address and the items and sends it
		// through the statistics library; nothing is sent when no address is loaded.
		DefaultOrder myOrder = new DefaultOrder();
		
		if(addressInfo!=null){
			myOrder.setAddress(addressInfo.getAddress());
			myOrder.setAmount(orderInfo.getOrderPrice());
			myOrder.setCellphone(addressInfo.getMobileno());
			myOrder.setCity(addressInfo.getCity());
			myOrder.setCounty(addressInfo.getDistrict());
			myOrder.setProvince(addressInfo.getProvince());
			myOrder.setFullname(addressInfo.getReceiver());
			myOrder.setOrderid(orderInfo.getOrderId());
			myOrder.setOrdermessage("订单提交成功");
			myOrder.setUsername(getApp().getUserName());
			
			List<DefaultOrderItem> orderItems = new ArrayList<DefaultOrderItem>();
			
			int i=0;
			for(i=0;i<goodsItems.size();i++){
				
				DefaultOrderItem myOrderItem = new DefaultOrderItem();
				
				myOrderItem.setCode(goodsItems.get(i).getProductId());
				myOrderItem.setName(goodsItems.get(i).getProductName());
				myOrderItem.setPrice(goodsItems.get(i).getUnitPrice());
				myOrderItem.setQuantity(goodsItems.get(i).getNumber());
				
				// Spec names are split on the full-width slash: the first part becomes the colour
				// and the second the size. For example, "red／L" gives colour "red" and size "L";
				// fewer than two parts leaves both unset.
				if(goodsItems.get(i).getProductSpecName()!=null && goodsItems.get(i).getProductSpecName().split("／").length>=2){
					myOrderItem.setColor(goodsItems.get(i).getProductSpecName().split("／")[0]);
					myOrderItem.setSize(goodsItems.get(i).getProductSpecName().split("／")[1]);
				}
				
				orderItems.add(myOrderItem);
			}
			
			if(giftItems!=null){
				for(i=0;i<giftItems.size();i++){
					DefaultOrderItem myOrderGift = new DefaultOrderItem();
					myOrderGift.setCode(giftItems.get(i).getProductId());
					myOrderGift.setName(giftItems.get(i).getProductName());
					// Gifts are reported with price "0" after the regular items.
					myOrderGift.setPrice("0");
					myOrderGift.setQuantity(giftItems.get(i).getNumber());
					
					if(giftItems.get(i).getProductSpecName()!=null && giftItems.get(i).getProductSpecName().split("／").length>=2){
						myOrderGift.setColor(giftItems.get(i).getProductSpecName().split("／")[0]);
						myOrderGift.setSize(giftItems.get(i).getProductSpecName().split("／")[1]);
					}
					
					orderItems.add(myOrderGift);
				}
			}
			
			
			myOrder.setOrderItemsList(orderItems);
			// The record is passed to userInfo first and then sent with the user name.
			OrderStatisticsYekLibrary.userInfo(this,myOrder);
			OrderStatisticsYekLibrary.getInstance().sendOrderInfo(this, myOrder, getApp().getUserName(),"");
			
		}
	}
	
	/**
	 * Continues only with a non-null order info. It hides progress, sends statistics while
	 * addressInfo and the item lists are still set, finishes this screen, and opens the completion
	 * screen with the order info.
	 */
	private void goOrderAccomplishActivity(OrderInfo orderInfo) {

		if (orderInfo != null) {
			
			cancelProgress();


			statisticsOrderInfo(orderInfo);
			
			finish();
			
			Intent intent = new Intent(OrderVerifyActivity.this,
					OrderAccomplishActivity.class);
			intent.putExtra("from", INTENT_VALUE);
			intent.putExtra("orderinfo", orderInfo);
			startActivity(intent);
		}

	}

	/**
	 * Shows a two-button alert; a null listener leaves that button as a plain dismiss.
	 */
	public void showDialog(String titleStr, String contentStr,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener listener2) {
		new AlertDialog.Builder(OrderVerifyActivity.this).setTitle(titleStr)
				.setMessage(contentStr).setPositiveButton("确定", listener)
				.setNegativeButton("取消", listener2).show();
	}

	/**
	 * Shows the same alert with only the confirm button; the second listener is not attached.
	 */
	public void showDialogNoNegativeButton(String titleStr, String contentStr,
			DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener listener2) {
		new AlertDialog.Builder(OrderVerifyActivity.this).setTitle(titleStr)
				.setMessage(contentStr).setPositiveButton("确定", listener).show();
	}

}
