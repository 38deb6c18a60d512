package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrevik.app.adapter.RecCategoryItemAdapter;
import com.syrevik.app.http.request.GetRecCatalogRequest;
import com.syrevik.app.http.response.GetRecCatalogResponse;
import com.syrevik.app.pojo.RecCategoryItem;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

import yek.event.EventHelp;

/**
 * Shows the child categories of the recommendation category whose id and name arrive as the
 * "reccatid" and "reccatname" extras. Tapping a row opens RecCategoryListActivity for that child.
 */
public class RecCategoryActivity extends BaseActivity {

	private static final String TAG = RecCategoryActivity.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	/**
	 * These start out holding the extra key names, but onCreate overwrites both with the extra
	 * values. Being static, they hold whatever the most recently created instance read.
	 */
	public static String CAT_ID = "reccatid";
	public static String CAT_NAME = "reccatname";
	private RecCategoryItemAdapter mCatAdapter;
	private ListView mCatList;
	public  ArrayList<RecCategoryItem> arrayList=new ArrayList<RecCategoryItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_layout);
		Intent i = getIntent();
		CAT_ID = i.getStringExtra("reccatid");
		CAT_NAME = i.getStringExtra("reccatname");
		initToolbar();
		// The list view must be bound before the request, because onSuccess calls setAdapter on
		// mCatList.
		loadCategory();
		// This has to run after CAT_NAME is read, since it becomes the title text.
		initTitleBar();
		doRequest(CAT_ID);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		EventHelp.eventDirect(this, CAT_NAME);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		
		Log.e("标题", CAT_NAME);
		title.setText(CAT_NAME);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		action.setVisibility(View.GONE);
	}

	
	private void loadCategory() {
		if (mCatList == null) {
			mCatList = (ListView) findViewById(R.id.category_list);
			mCatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getApplicationContext(),
							RecCategoryListActivity.class);
					// The position indexes arrayList, which onSuccess fills from the same response
					// that feeds the adapter, so rows and positions line up.
					intent.putExtra("reccatid",arrayList.get(position).getReccatid());
					intent.putExtra("reccatname", arrayList.get(position).getReccatname());
					intent.putExtra("from", INTENT_VALUE);
					startActivity(intent);
				}

			});
		}
	}
	
	private void doRequest(String reccatid) {
		showProgress();
		GetRecCatalogRequest  ReccatRequest=new GetRecCatalogRequest();
		ReccatRequest.setReccatid(CAT_ID);
		getApp().getHttpAPI().request(ReccatRequest, new GetRecCatalogCallback());

	}
	



	private class GetRecCatalogCallback implements
			ApiCallback<GetRecCatalogResponse> {

		@Override
		public void onSuccess(GetRecCatalogResponse response) {
			cancelProgress();
			// This replaces the list rather than appending to it, so each response shows only its
			// own categories.
			arrayList=response.getRecCategoryItems();
			// With no categories, the message stays in the progress view and back is made
			// clickable so the user can still leave.
			if(arrayList.size()==0){
				showProgress("暂无其它分类");
				back.setClickable(true);
			}else{
			mCatAdapter = new RecCategoryItemAdapter(RecCategoryActivity.this,
					response.getRecCategoryItems());
			mCatList.setAdapter(mCatAdapter);
			}
		}

		@Override
		public void onFail(GetRecCatalogResponse response) {
			cancelProgress();

			// The failure text comes from the server's response description.
			alertDialog("温馨提示", response.getDesc());
		}

		@Override
		public void onException(ApiException ex) {
			cancelProgress();

			alertDialog("温馨提示", "网络异常，请稍后再试");
		}

	}
	

	
}
