/*
 * Shows a grid of recommended products for the recid passed in the intent, under a fixed title.
 * onCreate reads the id and sends a product list request. RecProductListCallBack appends the
 * returned items to mList and calls loadProductView, which creates the grid, the adapter and the
 * listeners on first use and then notifies the adapter of the change. Tapping an item opens
 * ProductDetailsActivity with its product id, and each start logs a fixed page label to EventHelp.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syrevik.app.adapter.RecProductListAdapter;
import com.syrevik.app.http.request.GetRecProductListRequest;
import com.syrevik.app.http.response.GetRecProductListResponse;
import com.syrevik.app.pojo.RecProductListItem;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

import yek.event.EventHelp;

//推荐商品列表
public class RecProductListActivity extends BaseActivity {

	private static final String TAG = RecProductListActivity.class
			.getSimpleName();

	private RecProductListAdapter mAdapter;
	private GridView mProductView;
	private String recid;
	/**
	 * Grows with each successful response, and backs the adapter built in loadProductView.
	 */
	private ArrayList<RecProductListItem> mList = new ArrayList<RecProductListItem>();
	// 标识是否正在下载数据
	private boolean isLoadingMore = false;
	private LinearLayout loadingMoreView;
	private String reccatname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_result_layout);
		// initTitleBar here uses no intent data, so it can run before recid is read. Only
		// doRequest needs recid to be set first.
		initTitleBar();
		initToolbar();
		recid=getIntent().getStringExtra("recid");
		doRequest(recid);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "图文");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}
	
	
	/**
	 * Shows progress and sends the request asynchronously; each of the three callback paths
	 * cancels that progress.
	 */
	private void doRequest(String recid) {
		showProgress();
		GetRecProductListRequest request=new GetRecProductListRequest();
		request.setRecid(recid);
		getApp().getHttpAPI().request(request, new RecProductListCallBack());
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
		title.setText("商品列表");
	}

	
	

	private void goToProductDetail(RecProductListItem item) {
		Intent intent = new Intent(getApplicationContext(),
				ProductDetailsActivity.class);
		intent.putExtra("productId", item.getProductId());
		intent.putExtra("from", INTENT_VALUE);
		startActivity(intent);

	}

	// 加载商品
	private void loadProductView() {
		// Setup runs only while mProductView is still null, so repeated loads do not add duplicate
		// listeners or a new adapter.
		if (mProductView == null) {
			mProductView = (GridView) findViewById(R.id.product_list);
			if (mAdapter == null) {
				mAdapter = new RecProductListAdapter(getApplicationContext(),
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
					// The last item is visible when first plus visible count reaches the total.
					// For example, 16 + 4 = 20 with 20 items.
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
					// The cast relies on the adapter holding RecProductListItem objects from
					// mList.
					RecProductListItem item = (RecProductListItem) parent.getItemAtPosition(position);
					goToProductDetail(item);
				}

			});
		}
		mAdapter.notifyDataSetChanged();
	}

	// 推荐商品异步回调
	private class RecProductListCallBack implements ApiCallback<GetRecProductListResponse> {

		@Override
		public void onSuccess(GetRecProductListResponse response) {
			cancelProgress();
			// Requires a non-null, non-empty list before appending; anything else shows the empty
			// message.
			if ((response.getRecProductListItems()!=null&&response.getRecProductListItems().size()>0)) {
				mList.addAll(response.getRecProductListItems());
				loadProductView();
			} else {
				// Unlike RecCategoryListActivity, this path does not set back clickable after
				// showing the message.
				showProgress("暂无该分类商品");
			}
		}

		@Override
		public void onFail(GetRecProductListResponse response) {
			cancelProgress();
			alertDialog("温馨提示", response.getDesc());
		}

		@Override
		public void onException(ApiException ex) {
			cancelProgress();
			alertDialog("温馨提示", "网络异常，请稍后再试");
		}

	}
}
