/*
 * Serves as the shared base for the app's screens that carry a five-tab bottom toolbar and a
 * shopping-cart badge. onCreate records the display metrics, registers the activity with
 * ActivityManagerTool and opens a ShopcarManager; a subclass must call initToolbar after setting
 * its layout, because onStart uses the tab views without null checks. onStart highlights the tab
 * named by the "from" extra and, when logged in, redraws the badge from the application's stored
 * count. getShopcarNum sends a cart-list request whose callback sums the quantities, syncs local
 * rows, stores the total and redraws the badge. The class also supplies alert, progress and
 * single-choice dialog helpers.
 */
package com.syrevik.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevik.app.database.ShopcarManager;
import com.syrevik.app.http.request.ShopcarListRequest;
import com.syrevik.app.http.response.ShopcarListResponse;
import com.syrevik.app.pojo.ProductShopcar;
import com.syrevik.app.yaodian.ActivityManagerTool;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

public abstract class BaseActivity extends Activity implements View.OnClickListener{
	// Key is "from", Value is 1  from index activity
	public static final String INTENT_KEY="from";
	/**
	 * Static and shared by every screen; onStart overwrites it with the tab number of whichever
	 * activity started last, out-of-range values included.
	 */
	public static int INTENT_VALUE=1;
	
	private static final String TAG = "BaseActivity";
	//Instance of Application
	private static YaodianApplication mApplication; 
	/**
	 * Filled in onCreate and used by drawShopCarNum to scale badge sizes and text from the
	 * screen's scaledDensity.
	 */
	protected DisplayMetrics dm = null;//屏幕信息
	
	//View for title bar
	protected TextView back;
	protected TextView title;
	protected TextView action;
	
	//Toolbar View
	public ImageView index;
	public ImageView category;
	public ImageView search;
	public ImageView shopcar;
	public ImageView more;
	
	protected ImageView shopcar_num = null;   //购物车数量容器
	/**
	 * Stays 0 until initToolbar assigns the drawable id; drawShopCarNum checks for 0 to know
	 * whether the toolbar was set up.
	 */
	protected int shopcar_number_bg;          //购物车数量背景
	protected int shopcar_number_bg_100;
	/**
	 * Both bitmaps are replaced on every badge redraw; newb is the composed badge shown in
	 * shopcar_num.
	 */
	private Bitmap bitmap_bg = null;
	private Bitmap newb = null;
	
	private ShopcarManager shopcarManager;
	
	/**
	 * One-time retry flag for the cart request; it is only ever cleared, so each activity instance
	 * retries a failed cart request at most once.
	 */
	private boolean aginGetShopCarNum = true;

	
	private AlertDialog.Builder adb;   //对话框
	public ProgressDialog progressDialog;   //进展条
	private LinearLayout progressLayout;
	
	public interface OnItemSelected{
		public void itemSelected(int index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ActivityManagerTool.getActivityManager().add(this);
		shopcarManager = new ShopcarManager(this);
	}
	
	
	
	@Override
	protected void onStart(){
		super.onStart();
		
		
		Intent intent = this.getIntent();
		// A missing extra defaults to 1, so the index tab is highlighted; values other than 1 to 5
		// leave the icons and clickability as they were.
		switch (intent.getIntExtra(INTENT_KEY, 1)) {
		case 1:
			index.setImageResource(R.drawable.navigationbars_index_selected);
			category.setImageResource(R.drawable.navigationbars_category_normal);
			search.setImageResource(R.drawable.navigationbars_search_normal);
			shopcar.setImageResource(R.drawable.navigationbars_shopcar_normal);
			more.setImageResource(R.drawable.navigationbars_more_normal);
			
			// The current tab is made unclickable so tapping it does not start another copy of the
			// same screen.
			index.setClickable(false);
			category.setClickable(true);
			search.setClickable(true);
			shopcar.setClickable(true);
			more.setClickable(true);
			break;
		case 2:
			category.setImageResource(R.drawable.navigationbars_category_selected);
			index.setImageResource(R.drawable.navigationbars_index_normal);
			search.setImageResource(R.drawable.navigationbars_search_normal);
			shopcar.setImageResource(R.drawable.navigationbars_shopcar_normal);
			more.setImageResource(R.drawable.navigationbars_more_normal);
			index.setClickable(true);
			category.setClickable(false);
			search.setClickable(true);
			shopcar.setClickable(true);
			more.setClickable(true);
			break;
		case 3:
			search.setImageResource(R.drawable.navigationbars_search_selected);
			index.setImageResource(R.drawable.navigationbars_index_normal);
			category.setImageResource(R.drawable.navigationbars_category_normal);
			shopcar.setImageResource(R.drawable.navigationbars_shopcar_normal);
			more.setImageResource(R.drawable.navigationbars_more_normal);
			index.setClickable(true);
			category.setClickable(true);
			search.setClickable(false);
			shopcar.setClickable(true);
			more.setClickable(true);
			break;
		case 4:
			shopcar.setImageResource(R.drawable.navigationbars_shopcar_selected);
			index.setImageResource(R.drawable.navigationbars_index_normal);
			category.setImageResource(R.drawable.navigationbars_category_normal);
			search.setImageResource(R.drawable.navigationbars_search_normal);
			more.setImageResource(R.drawable.navigationbars_more_normal);
			index.setClickable(true);
			category.setClickable(true);
			search.setClickable(true);
			shopcar.setClickable(false);
			more.setClickable(true);
			break;
		case 5:
			more.setImageResource(R.drawable.navigationbars_more_selected);
			index.setImageResource(R.drawable.navigationbars_index_normal);
			category.setImageResource(R.drawable.navigationbars_category_normal);
			search.setImageResource(R.drawable.navigationbars_search_normal);
			shopcar.setImageResource(R.drawable.navigationbars_shopcar_normal);
			index.setClickable(true);
			category.setClickable(true);
			search.setClickable(true);
			shopcar.setClickable(true);
			more.setClickable(false);
			break;
		default:
			break;
		}
		INTENT_VALUE=intent.getIntExtra(INTENT_KEY, 1);	
		// The badge is redrawn here only for a logged-in user, while onRestart redraws it without
		// that check.
		if(getApp().isLogin()){
			drawShopCarNum();
		}
		
	}
	
	/**
	 * The response is handled asynchronously by a new ShopCarListAppCall, which shares this
	 * activity's retry flag and ShopcarManager.
	 */
	public void getShopcarNum(){
		ShopcarListRequest request = new ShopcarListRequest();
		getApp().getHttpAPI().request(request, new ShopCarListAppCall());
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		drawShopCarNum();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	/**
	 * 当前activity不处于前台
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 当前activity不可见
	 */
	@Override
	protected void onStop(){
		super.onStop();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		ActivityManagerTool.getActivityManager().removeActivity(this);

	}
	/**
	 * 获取Application的实例
	 */
	public YaodianApplication getApp(){
		// Static, so the cast is done once per process and the result is reused by every subclass
		// instance.
		if(mApplication == null){
			mApplication = (YaodianApplication)getApplication();
		}
		return mApplication;
	}
	
	
	/**
	 * 初始化标题栏，子类可重写
	 */
	public void initTitleBar(){
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		action = (TextView) findViewById(R.id.action);
	}
	
	/**
	 * 设置主体内容
	 */
	public void initBodyBar(){}
	
	/**
	 * Must run before onStart, since onStart calls methods on these views directly; it also sets
	 * the badge background ids that drawShopCarNum needs.
	 */
	public void initToolbar(){
		index = (ImageView) findViewById(R.id.index);
		category = (ImageView) findViewById(R.id.category);
		search = (ImageView) findViewById(R.id.search);
		shopcar = (ImageView) findViewById(R.id.shopcar);
		more = (ImageView) findViewById(R.id.more);
		shopcar_num = (ImageView) findViewById(R.id.shopcar_num);
		shopcar_number_bg = R.drawable.shopcar_number_bg;
		shopcar_number_bg_100 = R.drawable.shopcar_number_bg_100;
		
		index.setOnClickListener(this);
		category.setOnClickListener(this);
		search.setOnClickListener(this);
		shopcar.setOnClickListener(this);
		more.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		int id = v.getId();
		Intent intent = new Intent();
		// Each tab starts a fresh activity and passes its tab number (1 to 5) under "from", which
		// that activity's onStart reads to pick its highlighted icon.
		switch(id){
		case R.id.index:
			intent.setClass(this, IndexActivity.class);
			intent.putExtra(INTENT_KEY, 1);
			startActivity(intent);
			break;
		case R.id.category:
			intent.setClass(this, CategoryActivity.class);
			intent.putExtra(INTENT_KEY, 2);
			startActivity(intent);
			break;
		case R.id.search:
			intent.setClass(this, SearchActivity.class);
			intent.putExtra(INTENT_KEY, 3);
			startActivity(intent);
			break;
		case R.id.shopcar:
			intent.setClass(this, ShopcarActivity.class);
			intent.putExtra(INTENT_KEY, 4);
			startActivity(intent);
			break;
		case R.id.more:
			intent.setClass(this, MoreActivity.class);
			intent.putExtra(INTENT_KEY, 5);
			startActivity(intent);
			break;
		}
	}
	
	protected void alertDialog(String title, String des){
		// Any progress dialog is cancelled first so the alert is not left behind a spinner;
		// BadTokenException is caught for when the window token is no longer valid, for example
		// after the activity has finished.
		if(progressDialog != null){
			progressDialog.cancel();
		}
		
		try {
			AlertDialog.Builder adb =  new AlertDialog.Builder(BaseActivity.this);
			adb.setTitle(title);
			adb.setMessage(des);
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			adb.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
	
	protected void actionAlertDialog(String title, String des){
		if(progressDialog != null){
			progressDialog.cancel();
		}
		
		try {
			AlertDialog.Builder adb =  new AlertDialog.Builder(BaseActivity.this);
			adb.setTitle(title);
			adb.setMessage(des);
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Unlike alertDialog, confirming this alert finishes the activity.
					finish();
				}
			});
			adb.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
	
	public void showProgressDialog(){
		// One ProgressDialog is created lazily and reused per activity; each show call only
		// overwrites its message.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(R.string.loadTitle) + "," + getString(R.string.LoadContent));
		progressDialog.show();
	}
	
	public void showLoginProgressDialog(){
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("正在登录中，请稍后");
		progressDialog.show();
	}
	
	public void showProgress(){
		// The overlay is looked up lazily and only exists if the layout has R.id.loading; without
		// it these calls do nothing. Title buttons are disabled only when both back and action
		// exist.
		if(progressLayout == null){
			progressLayout = (LinearLayout) findViewById(R.id.loading);
		}
		
		if(progressLayout != null){
			progressLayout.setVisibility(LinearLayout.VISIBLE);
			if(back != null && action != null){
				back.setClickable(false);
				action.setClickable(false);
			}
		}
	}
	
	public void showProgress(String message){
		if(progressLayout == null){
			progressLayout = (LinearLayout) findViewById(R.id.loading);
		}
		
		if(progressLayout != null){
			progressLayout.setVisibility(LinearLayout.VISIBLE);
			// Assumes any layout with R.id.loading also contains R.id.loading_message.
			TextView t = (TextView) findViewById(R.id.loading_message);
			t.setText(message);
			if(back != null && action != null){
				back.setClickable(false);
				action.setClickable(false);
			}
		}
	}
	
	public void cancelProgress(){
		if(progressLayout != null){
			// INVISIBLE hides the overlay but keeps its space in the layout.
			progressLayout.setVisibility(LinearLayout.INVISIBLE);
			if(back != null && action != null){
				back.setClickable(true);
				action.setClickable(true);
			}
		}
	}
	
	public void cancelProgressDialog(){
		if(progressDialog != null && progressDialog.isShowing()){	
			progressDialog.cancel();
		}
	}
	
	/**
	 * 
	 * @param index 单选选择
	 * @param list listView Array
	 */
	public void radioDialog(final TextView view, String title, final String[] list, int index, final OnItemSelected selected){	
		// Picking a row closes the dialog, notifies the callback and then writes the chosen label
		// into view; the cancel button and cancel listener do nothing, so dismissing leaves view
		// unchanged.
		adb = new AlertDialog.Builder(BaseActivity.this);
		adb.setTitle(title);
		adb.setSingleChoiceItems(list, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				selected.itemSelected(which);
				view.setText(list[which]);
			}
		});
		adb.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		adb.show();
	}
	
	public void imageRadioDialog(Context context, BaseAdapter adapter, String title, int index, final OnItemSelected selected){
		
		if(context == null){
			return;
		}
		
		if(adapter == null){
			return;
		}
		
		// An empty adapter returns without showing any dialog.
		if(adapter.getCount() <= 0){
			return;
		}
		
		// Built on the given context rather than this activity, and the cancel button only
		// dismisses the dialog.
		adb = new AlertDialog.Builder(context);
		adb.setTitle(title);
		adb.setPositiveButton("取消", null);
		adb.setSingleChoiceItems(adapter, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				selected.itemSelected(which);
			}
		});
		adb.show();
	}
	
	/**
	 * 显示购物车数量
	 */
	public void drawShopCarNum(){
		if(shopcar_number_bg != 0){
			// The count comes from the application, so it reflects the last value stored by the
			// cart callback.
			int num = this.getApp().getShopCarNum();
			
			// The text's x offset shrinks as the digit count grows. At scaledDensity 2: 250 gives
			// 12, 42 gives 18, and 5 gives 13*2-2 = 24, which the one-digit branch below shifts to
			// 27. Zero, negatives and 1000 or more also use that last value.
			float left = 0;
			if(num >= 100 && num < 1000){
				left = 6 * dm.scaledDensity;
			}else if(num >=10 && num < 100){
				left = 9 * dm.scaledDensity;
			}else{
				left = 13 * dm.scaledDensity - 2;
			}
			
			// Below 1000 the canvas is a 33-unit square scaled by density (66x66 px at density 2)
			// over the small background; 1000 and up keep the wide background's own width.
			if(num<1000){
				bitmap_bg = ((BitmapDrawable)getResources().getDrawable(shopcar_number_bg)).getBitmap();	
				newb = Bitmap.createBitmap((int)(33 * dm.scaledDensity),(int)(33 * dm.scaledDensity), Bitmap.Config.ARGB_8888);
				
			}else if(num>=1000){
				bitmap_bg = ((BitmapDrawable)getResources().getDrawable(shopcar_number_bg_100)).getBitmap();	
				newb = Bitmap.createBitmap(bitmap_bg.getWidth(),(int)(33 * dm.scaledDensity), Bitmap.Config.ARGB_8888);
			}
			

			
			Canvas canvasTemp = new Canvas(newb);
			canvasTemp.drawBitmap(bitmap_bg, 0, 0, null);
			
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFakeBoldText(true);
			p.setTextSize(12 * dm.scaledDensity);
			p.setARGB(255, 255, 255, 255);
			
			// Zero and 1000 or more fall to the last branch, drawn 2 px higher; a zero badge is
			// hidden below anyway.
			if(num>0 && num<10){
				canvasTemp.drawText(String.valueOf(num),(left+3), 18 * dm.scaledDensity, p);
			}else if(num <1000 && num >= 10){
				canvasTemp.drawText(String.valueOf(num),left, 18 * dm.scaledDensity, p);
			}else{
				canvasTemp.drawText(String.valueOf(num),left, 18 * dm.scaledDensity-2, p);
			}
			shopcar_num.setImageBitmap(newb);
			// The bitmap is set even for zero, but the view is hidden with GONE, so it takes no
			// space.
			if(num==0){
				shopcar_num.setVisibility(View.GONE);
			}else{
				shopcar_num.setVisibility(View.VISIBLE);
			}
			
		}else{
			Toast.makeText(this, "没有初始化购物车数量背景", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Callback for the cart-list request started by getShopcarNum; it updates both the local
	 * database and the badge.
	 */
	public class ShopCarListAppCall implements ApiCallback<ShopcarListResponse>{
		
		@Override
		public void onSuccess(ShopcarListResponse response) {
			int num = 0;
			// Quantities are summed as parsed integers: items with numbers "2" and "3" give 5. A
			// non-numeric number makes Integer.parseInt throw NumberFormatException.
			for(int i=0;i<response.getGoodsList().size();i++){
				//得到商品数量
				num = num + Integer.parseInt(response.getGoodsList().get(i).getNumber());
				
				String productId = response.getGoodsList().get(i).getProductId();
				String productSpecId = response.getGoodsList().get(i).getProductSpecId();
				String qty = response.getGoodsList().get(i).getNumber();
				
				//更新本地数据
				if(shopcarManager.queryId(productId, productSpecId)){
					shopcarManager.update(productId, productSpecId, Integer.parseInt(qty));
				}else{
					ProductShopcar product = new ProductShopcar(productId, productSpecId, qty);
					shopcarManager.save(product);
				}
			}
			
			// The badge count is the server list's total; local rows missing from the response are
			// left in place but not counted.
			getApp().setShopCarNum(num);
 			drawShopCarNum();
		}

		@Override
		public void onFail(ShopcarListResponse response) {
			// The first failure re-sends the request and clears the flag, so a failure of that
			// retry does nothing further.
			if(aginGetShopCarNum){
				getShopcarNum();
				aginGetShopCarNum = false;
			}	
		}

		@Override
		public void onException(ApiException e) {
			// Exceptions share the same single retry with onFail, so one failure of either kind
			// uses it up.
			if(aginGetShopCarNum){
				getShopcarNum();
				aginGetShopCarNum = false;
			}	
		}
		
	}
}
