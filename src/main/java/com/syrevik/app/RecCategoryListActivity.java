/*
 * Shows a grid of products in one recommendation subcategory, whose id and name arrive as intent
 * extras. onCreate sets the title from the name and sends a list request for the id.
 * RecCategoryListCallBack appends the returned items to mList and calls loadProductView, which
 * builds the grid and its adapter on first use and then refreshes the adapter. The adapter is
 * given mList, and every load ends with notifyDataSetChanged. Tapping a product opens
 * ProductDetailsActivity with that product's id.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syrevik.app.adapter.RecCategoryProductsAdapter;
import com.syrevik.app.http.request.GetRecCatalogryListRequest;
import com.syrevik.app.http.response.GetRecCatalogryListResponse;
import com.syrevik.app.pojo.RecCatalogryListItem;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

import yek.event.EventHelp;

public class RecCategoryListActivity extends BaseActivity {

	private static final String TAG = RecCategoryListActivity.class
			.getSimpleName();

	private RecCategoryProductsAdapter mAdapter;
	private GridView mProductView;
	private String reccatid;//一级标签
	private String reccatname;
	/**
	 * Accumulates items across responses, since onSuccess appends to it rather than replacing it.
	 */
	private ArrayList<RecCatalogryListItem> mList = new ArrayList<RecCatalogryListItem>();
	// 标识是否正在下载数据
	private boolean isLoadingMore = false;
	private LinearLayout loadingMoreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_result_layout);
		Intent i = getIntent();
		reccatid = i.getStringExtra("reccatid");
		reccatname=i.getStringExtra("reccatname");
		// Must follow the reccatname read above, because initTitleBar uses it as the title text.
		initTitleBar();
		initToolbar();
		doRequest(reccatid);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, reccatname);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}
	
	
	private void doRequest(String reccatid) {
		showProgress();
		GetRecCatalogryListRequest  request=new GetRecCatalogryListRequest();
		request.setReccatid(reccatid);
		getApp().getHttpAPI().request(request, new RecCategoryListCallBack());
	}

	// 标题工具
	@Override
	public void initTitleBar() {
		super.initTitleBar();

		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		action.setVisibility(View.GONE);
		title.setText(reccatname);
	}

	
	

	/**
	 * Only the product id and the from marker are passed, so the detail screen loads the rest
	 * itself.
	 */
	private void goToProductDetail(RecCatalogryListItem item) {
		Intent intent = new Intent(getApplicationContext(),
				ProductDetailsActivity.class);
		intent.putExtra("productId", item.getProductId());
		intent.putExtra("from", INTENT_VALUE);
		startActivity(intent);

	}

	// 加载商品
	private void loadProductView() {
		// The null check makes the grid lookup, adapter creation and listener setup run once;
		// later calls go straight to the refresh at the end.
		if (mProductView == null) {
			mProductView = (GridView) findViewById(R.id.product_list);
			if (mAdapter == null) {
				mAdapter = new RecCategoryProductsAdapter(getApplicationContext(),
						R.layout.product_item, mList, getApp().getImgLoader());
			}
			mProductView.setAdapter(mAdapter);
			mProductView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// With 0-based indexes, the sum equals totalItemCount exactly when the last
					// item is on screen. For example, items 12 to 19 visible out of 20 gives 12 +
					// 8 = 20.
					int lastInScreen = firstVisibleItem + visibleItemCount;
					if (lastInScreen == totalItemCount && !isLoadingMore) {
						isLoadingMore = true;
					}
				}
			});
			mProductView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// getItemAtPosition reads from the adapter, so the cast matches the
					// RecCatalogryListItem objects it was built with from mList.
					RecCatalogryListItem item = (RecCatalogryListItem) parent.getItemAtPosition(position);
					goToProductDetail(item);
				}

			});
		}
		mAdapter.notifyDataSetChanged();
	}

	// 分类商品异步回调
	private class RecCategoryListCallBack implements ApiCallback<GetRecCatalogryListResponse> {

		@Override
		public void onSuccess(GetRecCatalogryListResponse response) {
			cancelProgress();
			// A null list and an empty list both take the empty branch, and only a non-empty list
			// is appended.
			if ((response.getRecCatalogryListItems()!=null&&response.getRecCatalogryListItems().size()>0)) {
				mList.addAll(response.getRecCatalogryListItems());
				loadProductView();
			} else {
				// Reuses the progress display to show the no-products message, and makes back
				// clickable so the screen can still be closed.
				showProgress("暂无该分类商品");
				back.setClickable(true);
			}
		}

		@Override
		public void onFail(GetRecCatalogryListResponse response) {
			cancelProgress();
			// Failure shows the server's description in a dialog, and the grid stays as it was.
			alertDialog("温馨提示", response.getDesc());
		}

		@Override
		public void onException(ApiException ex) {
			cancelProgress();
			alertDialog("温馨提示", "网络异常，请稍后再试");
		}

	}
}
