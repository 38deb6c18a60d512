/*
 * Shows the subcategories of one recommendation category. onCreate reads the category id and name
 * from the launching intent into the static catId and catName fields, wires the list's row click,
 * sets the title from catName, and then sends a catalog request. GetRecCatalogCallback stores the
 * returned items in categories and binds them to the list through RecCategoryItemAdapter, or shows
 * a notice when none come back. Tapping a row opens RecCategoryListActivity with that
 * subcategory's id and name, and catName is passed to EventHelp on each start.
 */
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

public class RecCategoryActivity extends BaseActivity {

	private static final String TAG = RecCategoryActivity.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	/**
	 * Static, so the value read in onCreate is shared by every instance of this activity. The
	 * initial text is overwritten by getStringExtra, which yields null when the extra is absent.
	 */
	public static String catId = "reccatid";
	public static String catName = "reccatname";
	private RecCategoryItemAdapter mCatAdapter;
	private ListView mCatList;
	/**
	 * Replaced wholesale by the response list in onSuccess, and the row click listener reads from
	 * it by position.
	 */
	public  ArrayList<RecCategoryItem> categories=new ArrayList<RecCategoryItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_layout);
		Intent i = getIntent();
		catId = i.getStringExtra("reccatid");
		catName = i.getStringExtra("reccatname");
		initToolbar();
		// Only registers the click listener here, because rows appear later, when the request
		// callback sets the adapter.
		loadCategory();
		// This has to run after catName is read, since it becomes the title text.
		initTitleBar();
		doRequest(catId);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		EventHelp.eventDirect(this, catName);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		
		Log.e("标题", catName);
		title.setText(catName);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		action.setVisibility(View.GONE);
	}

	
	/**
	 * The null check means the list lookup and listener registration happen only once, even if
	 * this is called again.
	 */
	private void loadCategory() {
		if (mCatList == null) {
			mCatList = (ListView) findViewById(R.id.category_list);
			mCatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getApplicationContext(),
							RecCategoryListActivity.class);
					// The position indexes categories, which onSuccess fills from the same response
					// that feeds the adapter, so rows and positions line up.
					intent.putExtra("reccatid",categories.get(position).getReccatid());
					intent.putExtra("reccatname", categories.get(position).getReccatname());
					intent.putExtra("from", INTENT_VALUE);
					startActivity(intent);
				}

			});
		}
	}
	
	/**
	 * The id sent is the catId field, which onCreate set to the same value that is passed in. The
	 * progress shown here is cancelled on every callback path: success, failure or exception.
	 */
	private void doRequest(String reccatid) {
		showProgress();
		GetRecCatalogRequest  request=new GetRecCatalogRequest();
		request.setReccatid(catId);
		getApp().getHttpAPI().request(request, new GetRecCatalogCallback());

	}
	



	private class GetRecCatalogCallback implements
			ApiCallback<GetRecCatalogResponse> {

		@Override
		public void onSuccess(GetRecCatalogResponse response) {
			cancelProgress();
			categories=response.getRecCategoryItems();
			// An empty list reuses the progress display to show a no-other-categories message and
			// makes back clickable again, so the user can leave.
			if(categories.size()==0){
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

			// Failure shows the server's own description text in a dialog.
			alertDialog("温馨提示", response.getDesc());
		}

		@Override
		public void onException(ApiException ex) {
			cancelProgress();

			alertDialog("温馨提示", "网络异常，请稍后再试");
		}

	}
	

	
}
