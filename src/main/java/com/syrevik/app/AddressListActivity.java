/*
 * Lists the user's saved addresses in one of two modes, chosen by intent extras. With neither
 * "shopcartid" nor "productid" it is a management screen whose rows open the edit screen.
 * Otherwise it is a picker that returns a result to its caller. Each onStart shows progress and
 * requests the list, and the callback switches between the empty and non-empty layouts and binds
 * an adapter. The fetched list is kept in addressInfos so row clicks can map a position back to an
 * entry. Row clicks, the back key and the title-bar back button return code 1, or code 4 when
 * "noaddress" is set.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrevik.app.adapter.AddressMangeListAdapter;
import com.syrevik.app.http.request.AddressListRequest;
import com.syrevik.app.http.response.AddressListResponse;
import com.syrevik.app.pojo.AddressInfo;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.List;

import yek.event.EventHelp;

public class AddressListActivity extends BaseActivity {
	
	/**
	 * One listener instance serves both title-bar buttons and dispatches on the clicked view's id.
	 */
	private OnclickListener listener = new OnclickListener();

	private ListView addressList;
	
	/**
	 * Set only by refreshPage after a non-empty response; while it is null, row clicks do nothing.
	 */
	private List<AddressInfo> addressInfos;
	
	private LinearLayout noAddressLayout;
	private LinearLayout haveAddressLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_layout);
		initTitleBar();
		initToolbar();
		initPage();
	}
	
	private void initPage(){
		action.setText("添加地址");
		back.setText("返回");
		action.setOnClickListener(listener);
		back.setOnClickListener(listener);
		addressList = (ListView)findViewById(R.id.address_list);
		noAddressLayout = (LinearLayout)findViewById(R.id.no_address);
		haveAddressLayout = (LinearLayout)findViewById(R.id.have_address);
		
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if(addressInfos != null){
					AddressInfo addressInfo = addressInfos.get(position);
					// The same two-null mode test is repeated in onStart, onKeyDown, onPause,
					// refreshPage and the back button, so all of them must agree on which mode the
					// screen is in.
					if(getIntent().getStringExtra("shopcartid") == null && getIntent().getStringExtra("productid") == null){
						goDealAddessInfo(addressInfo);
					}else{
						Intent intent = new Intent();
						// In picker mode with "noaddress" set, the caller gets code 4 and no
						// address. Otherwise code 1 carries the tapped AddressInfo under
						// "addressinfo".
						if(getIntent().getBooleanExtra("noaddress", false)){
							setResult(4, intent);
							finish();
						}else{
							intent.putExtra("addressinfo", addressInfo);
							setResult(1, intent);
							finish();
						}
					}
				}
				
			}
		});
	}
	
	/**
	 * 跳转到 修改地址
	 * @param addressInfo
	 */
	public void goDealAddessInfo(AddressInfo addressInfo){
		Intent intent = new Intent(this,UpdateAddressActivity.class);
		intent.putExtra("from", INTENT_VALUE);
		intent.putExtra("addressinfo", addressInfo);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from the create or edit screens refetches the list.
		// The mode also picks the title and whether the "formorder" tag goes to EventHelp.
		if(getIntent().getStringExtra("shopcartid") == null && getIntent().getStringExtra("productid") == null){
			title.setText("地址管理");
			EventHelp.eventDirect(this, null);
		}else{
			title.setText("选择收货地址");
			EventHelp.eventDirect(this, null, "formorder");
		}
		showProgress();
		// Only the cart id is sent with the request; "productid" affects the mode alone.
		doAddressListRequest(getIntent().getStringExtra("shopcartid"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In picker mode, back returns code 1 without an "addressinfo" extra, or code 4 when
		// "noaddress" is set. A code-1 result from here differs from a row selection only by that
		// missing extra.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			if(getIntent().getStringExtra("shopcartid") == null && getIntent().getStringExtra("productid") == null){
				finish();
			}else{
				if(getIntent().getBooleanExtra("noaddress", false)){
					setResult(4, intent);
					finish();
				}else{
					setResult(1, intent);
					finish();
				}
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(getIntent().getStringExtra("shopcartid") == null && getIntent().getStringExtra("productid") == null){
			EventHelp.setPreviousActivitytId(this);
		}else{
			EventHelp.setPreviousActivitytId(this,"formorder");
		}
	}
	
	private void refreshPage(AddressListResponse response){
		if(response!=null){
			addressInfos = response.getAddressInfos();
			// The flag given to the adapter is true in management mode and false in picker mode.
			addressList.setAdapter(new AddressMangeListAdapter(this,response.getAddressInfos(), getIntent().getStringExtra("shopcartid") == null && getIntent().getStringExtra("productid") == null));
		}
	}
	
	private void doAddressListRequest(String shopcarId){
		AddressListRequest req = new AddressListRequest();
		if(shopcarId != null){
			req.setShopcartId(shopcarId);
		}
		getApp().getHttpAPI().request(req,new AddressListCallback());
	}
	
	public class AddressListCallback implements
			ApiCallback<AddressListResponse> {

		@Override
		public void onSuccess(AddressListResponse response) {
			cancelProgress();
			// A null list leaves both layouts as the layout file sets them. An empty list shows
			// the no-address layout without rebinding, so addressInfos keeps whatever an earlier
			// load stored.
			if(response.getAddressInfos() != null){
				if(response.getAddressInfos().size() == 0){
					noAddressLayout.setVisibility(View.VISIBLE);
					haveAddressLayout.setVisibility(View.GONE);
				}else{
					haveAddressLayout.setVisibility(View.VISIBLE);
					noAddressLayout.setVisibility(View.GONE);
					refreshPage(response);
				}
			}
		}

		@Override
		public void onFail(AddressListResponse response) {
			cancelProgress();
			// The failure dialog includes the server's description. onException shows a fixed
			// network message instead, and both hide the progress first.
			showDialog("温馨提示", "地址列表请求失败:" + response.getDesc());
		}

		@Override
		public void onException(ApiException e) {
			cancelProgress();
			showDialog("温馨提示", "连接网络异常！请检查是否正确连接");
		}
		
	}
	
	public void showDialog(String title,String message) {
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.cancel();
					}
				}).show();
	}

	public class OnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.action:
				// Started without waiting for a result; the new address still shows up because
				// onStart refetches when this screen returns.
				Intent createIntent = new Intent(AddressListActivity.this,CreateAddressActivity.class);
				createIntent.putExtra("from", INTENT_VALUE);
				startActivity(createIntent);
				break;
			case R.id.back:
				Intent intent = new Intent();
				if(getIntent().getStringExtra("shopcartid") == null && getIntent().getStringExtra("productid") == null){
					finish();
				}else{
					if(getIntent().getBooleanExtra("noaddress", false)){
						setResult(4, intent);
						finish();
					}else{
						setResult(1, intent);
						finish();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
}
