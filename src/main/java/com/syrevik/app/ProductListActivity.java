/*
 * Shows a paged grid of products for one category, with a sort order chosen by three tabs.
 * onCreate reads the category from the intent, builds the title bar and tabs, and asks for the
 * first page; scrolling to the end of the grid asks for the next page. A tab click broadcasts its
 * rule. The receiver, registered from onStart to onStop, stores the rule as sortType, lets every
 * tab observer update itself and starts a new search. Replies reach ProductListCallback, which
 * ignores replies to replaced searches, clears or extends mProducts, and shows either the grid or
 * the empty view.
 */
package com.syrevik.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrevik.app.adapter.BasicProductAdapter;
import com.syrevik.app.http.request.ProductListRequest;
import com.syrevik.app.http.response.ProductListResponse;
import com.syrevik.app.pojo.BasicProductInfo;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

import yek.event.EventHelp;

public class ProductListActivity extends BaseActivity {

	/**
	 * Serves both as the broadcast action and as the extra key that carries the sort rule.
	 */
	public static final String RECEIVER_UPDATE_TAB = "com.syrevik.app.ProductListActivity.updateTab";
	public static final String EXTRA_CAT_ID = "catId";
	public static final String EXTRA_CAT_HAS_OTHER = "hasOthers";

	public static final int REQUEST_CAT_ID = 0xA002;

	private static final String TAG = "ProductListActivity";

	/**
	 * Set by the scroll listener when a load-more starts and cleared by cancelProgress(true), so
	 * only one load-more runs at a time.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Set when a page comes back empty while items are already shown; each new search resets it.
	 * While true, scrolling asks for no more pages.
	 */
	private boolean noMoreRecords = false;

	private GridView mProductView;
	private LinearLayout loadingMoreView;

	private BasicProductAdapter mAdapter;
	private ArrayList<BasicProductInfo> mProducts = new ArrayList<BasicProductInfo>();
	/**
	 * Start offset sent to the server. It is 1 for a new search and grows by 25 per load-more (1,
	 * 26, 51, ...); a failed load-more takes the 25 back.
	 */
	private int pageIndex = 1;
	// Counts the new searches, so that a reply can tell whether a later one has replaced its own.
	private int newSearches = 0;

	// 搜索条件
	private String catId;
	private boolean hasOthers;
	private String sortType;// newp:新品上架时间倒序, aprice:价格增序, dprice:价格倒序,
							// asale:销售量增序, dsale:销售量倒序

	private ArrayList<Observer> allSortTabs = new ArrayList<Observer>();

	/**
	 * Runs for every tab click. Each observer gets the same rule, so the clicked tab turns
	 * selected and the others unselected.
	 */
	private BroadcastReceiver updateSortTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String rule = intent.getStringExtra(RECEIVER_UPDATE_TAB);
			sortType = rule;
			for (Observer o : allSortTabs) {
				o.updateStatus(rule);
			}
			// A sort change always restarts from the first page.
			requestProducts(catId, sortType, true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.product_list_layout);

		initSearchCondition();
		initTitleBar();
		initToolbar();
		initSortTabs();

		// The first request uses the "drelat" sort set in initSearchCondition, before any tab is
		// clicked.
		requestProducts(catId, sortType, true);

	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "");
		// Paired with the unregister in onStop, so clicks are handled only while the activity is
		// started. Unregistering a receiver that is not registered throws
		// IllegalArgumentException, so the pair must stay balanced.
		registerReceiver(updateSortTabReceiver, new IntentFilter(RECEIVER_UPDATE_TAB));
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(updateSortTabReceiver);
	}

	private void initSortTabs() {
		TextView sortNew = (TextView) findViewById(R.id.sorttype_new);
		TextView sortPrice = (TextView) findViewById(R.id.sorttype_price);
		TextView sortSales = (TextView) findViewById(R.id.sorttype_sales);

		// The new-arrivals tab starts out shown as selected. The price and sales tabs start
		// unselected, and their first click sends the descending rule.
		allSortTabs.add(new STNewObserver(sortNew, STNewObserver.rule1, true));
		allSortTabs.add(new STPriceObserver(sortPrice, STPriceObserver.rule2, false));
		allSortTabs.add(new STSalesObserver(sortSales, STSalesObserver.rule2, false));
	}

	private void initSearchCondition() {
		Intent intent = getIntent();
		catId = intent.getStringExtra(EXTRA_CAT_ID);
		hasOthers = intent.getBooleanExtra(EXTRA_CAT_HAS_OTHER, true);
		sortType = "drelat";
	}

	/**
	 * A new search resets the offset and noMoreRecords and bumps newSearches; a load-more moves
	 * the offset on by 25.
	 */
	private void requestProducts(String catId, String sortType, boolean isNewSearch) {
		showProgress(isNewSearch);

		ProductListRequest request = new ProductListRequest();

		request.setCatId(catId);
		request.setSortType(sortType);

		if (isNewSearch) {
			request.setStart("1");
			pageIndex = 1;
			noMoreRecords = false;
			newSearches++;
		} else {
			pageIndex += 25;
			request.setStart(String.valueOf(pageIndex));
		}

		// The callback is built after pageIndex and newSearches are updated, so its fields see the
		// values for this very request.
		getApp().getHttpAPI().request(request, new ProductListCallback());
	}

	/**
	 * true ends a load-more: it clears the flag and hides the footer. false hides the inherited
	 * full-screen progress.
	 */
	public void cancelProgress(boolean isLoadingMore) {
		if (isLoadingMore) {
			this.isLoadingMore = false;
			showLoadingMore(false);
		} else {
			cancelProgress();
		}
	}

	public void showProgress(boolean isNewSearch) {
		if (isNewSearch) {
			showProgress();
		} else {
			showLoadingMore(true);
		}

	}

	private void showLoadingMore(boolean isShow) {
		if (loadingMoreView == null) {
			loadingMoreView = (LinearLayout) findViewById(R.id.loading_as_footer);
		}
		// The footer shows only when items are already listed. Back and action are blocked until
		// the load-more ends. mAdapter exists by then, because the scroll listener that starts
		// load-mores is set up together with it.
		if (isShow && !(mAdapter.isEmpty())) {
			loadingMoreView.setVisibility(View.VISIBLE);

			back.setClickable(false);
			action.setClickable(false);

		} else {
			loadingMoreView.setVisibility(View.GONE);

			back.setClickable(true);
			action.setClickable(true);

		}
	}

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
		// hasOthers defaults to true when the extra is missing.
		if (hasOthers) {
			action.setVisibility(View.VISIBLE);
			action.setText("其他分类");
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToOtherCategories();
				}
			});
		} else {
			action.setVisibility(View.INVISIBLE);
		}
		title.setText("商品列表");
	}

	private void updateTitle(String titleVal) {
		if (titleVal != null) {
			title.setText(titleVal);
		}
	}

	/**
	 * Returns the current catId to the caller with RESULT_OK and closes.
	 */
	private void goToOtherCategories() {
		Intent i = new Intent();
		i.putExtra(EXTRA_CAT_ID, catId);
		setResult(RESULT_OK, i);
		finish();
	}

	private void goToProductDetail(BasicProductInfo product) {
		Intent i = new Intent(getApplicationContext(), ProductDetailsActivity.class);
		i.putExtra("productId", product.getId());
		i.putExtra("from", INTENT_VALUE);
		startActivity(i);
	}

	/**
	 * Failed load-more: the offset is rolled back so the next scroll asks for the same page again.
	 * Successful load-more: the list is kept and the new page is appended later. New search: the
	 * list is cleared either way, and a failure also shows the empty view.
	 */
	private void resetPageData(boolean isRequestSuccess, boolean isLoadingMore) {

		if (isLoadingMore) {
			if (!isRequestSuccess) {
				pageIndex -= 25;
			}
		} else {
			if (isRequestSuccess) {
				mProducts.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetInvalidated();
				}
			} else {
				mProducts.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetInvalidated();
				}

				loadProductEmptyView();
			}
		}

	}

	private void loadProductView() {
		// The grid, adapter and listeners are set up once, on the first non-empty page; later
		// calls only refresh.
		if (mProductView == null) {
			mProductView = (GridView) findViewById(R.id.product_list);

			if (mAdapter == null) {
				mAdapter = new BasicProductAdapter(getApplicationContext(), R.layout.product_item, mProducts, (getApp())
						.getImgLoader());
			}

			mProductView.setAdapter(mAdapter);
			mProductView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Fires only when the items overflow the screen and the last item is visible.
					// For example, first=20, visible=5, total=25 gives lastInScreen 25 == total,
					// so the next page is requested.
					if (visibleItemCount < totalItemCount) {
						int lastInScreen = firstVisibleItem + visibleItemCount;
						if (lastInScreen == totalItemCount && !isLoadingMore && !noMoreRecords) {
							isLoadingMore = true;
							requestProducts(catId, sortType, false);
						}
					}
				}
			});
			mProductView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					final BasicProductInfo p = (BasicProductInfo) parent.getItemAtPosition(position);
					goToProductDetail(p);
				}
			});
		}

		// mAdapter was built on mProducts, so the rows just appended are shown after this notify.
		mAdapter.notifyDataSetChanged();
		findViewById(R.id.empty).setVisibility(View.INVISIBLE);
		updateTitle("商品列表");
	}

	private void loadProductEmptyView() {

		LinearLayout empty = (LinearLayout) findViewById(R.id.empty);
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// An empty page after items are already shown means the list has ended, so further
			// scroll loads stop. The empty view and title change appear when no item is shown.
			empty.setVisibility(View.INVISIBLE);
			noMoreRecords = true;
		} else {
			updateTitle("商品列表无商品");
			empty.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Each tab keeps whether it is selected and sortRule, the rule its next click sends.
	 * updateStatus first updates that logic state and then redraws the tab from it.
	 */
	private interface Observer {
		void updateStatus(String rule);

		void updateUIStatus(String rule, boolean isSelected);

		void updateLogicStatus(String rule);

		boolean isSelected();
	}

	/**
	 * 新品上架
	 */
	private class STNewObserver implements Observer {
		/**
		 * This tab has one rule, so every click sends "newp" and it never toggles.
		 */
		private static final String rule1 = "newp";
		private TextView sortTab;
		private String sortRule;
		private boolean isSelected;

		public STNewObserver(TextView v, String rule, boolean isSelected) {
			this.isSelected = isSelected;
			this.sortTab = v;
			this.sortRule = rule;
			updateUIStatus(rule, isSelected);
			init();
		}

		private void init() {
			sortTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RECEIVER_UPDATE_TAB);
					intent.putExtra(RECEIVER_UPDATE_TAB, sortRule);
					sendBroadcast(intent);
				}
			});
		}

		@Override
		public void updateStatus(String rule) {
			updateLogicStatus(rule);
			updateUIStatus(sortRule, isSelected());
		}

		@Override
		public void updateUIStatus(String rule, boolean isSelected) {
			if (isSelected) {
				sortTab.setTextColor(android.graphics.Color.WHITE);
				sortTab.setBackgroundResource(R.drawable.product_list_sorttype_new_selected);
			} else {
				sortTab.setTextColor(0xff535353);
				sortTab.setBackgroundResource(R.drawable.product_list_sorttype_new_unselected);
			}
		}

		@Override
		public void updateLogicStatus(String rule) {
			this.isSelected = rule1.equals(rule);
		}

		@Override
		public boolean isSelected() {
			return isSelected;
		}
	}

	/**
	 * 价格排序
	 */
	private class STPriceObserver implements Observer {
		/**
		 * The price tab toggles direction. It starts with sortRule "dprice"; clicking it selects
		 * "dprice" and sets sortRule to "aprice", and clicking again flips it back. Clicking
		 * another tab restores sortRule from the tag, so a later click repeats the last direction
		 * chosen.
		 */
		private static final String rule1 = "aprice";
		private static final String rule2 = "dprice";
		private TextView sortTab;
		private String sortRule;
		private boolean isSelected;

		public STPriceObserver(TextView v, String rule, boolean isSelected) {
			this.isSelected = isSelected;
			this.sortTab = v;
			this.sortRule = rule;
			updateUIStatus(rule, isSelected);
			init();
		}

		private void init() {
			// The tag holds the rule last applied to this tab and is used when the tab loses
			// selection.
			sortTab.setTag(sortRule);
			sortTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RECEIVER_UPDATE_TAB);
					intent.putExtra(RECEIVER_UPDATE_TAB, sortRule);
					sendBroadcast(intent);
				}
			});
		}

		@Override
		public void updateStatus(String rule) {
			updateLogicStatus(rule);
			updateUIStatus(rule, isSelected());
		}

		@Override
		public void updateUIStatus(String rule, boolean isSelected) {
			if (isSelected) {
				sortTab.setTextColor(android.graphics.Color.WHITE);
				if (rule.equals(rule1)) {
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_price_asc_selected);
				} else if (rule.equals(rule2)) {
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_price_desc_selected);
				}
			} else {
				sortTab.setTextColor(0xff535353);
				// When unselected, the background follows sortRule, which was just restored from
				// the tag.
				if (sortRule.equals(rule1)) {
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_price_asc_unselected);
				} else if (sortRule.equals(rule2)) {
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_price_desc_unselected);
				}
			}
		}

		@Override
		public void updateLogicStatus(String rule) {
			this.isSelected = rule1.equals(rule) || rule2.equals(rule);
			if (isSelected) {
				sortTab.setTag(rule);
				if (rule1.equals(rule)) {
					sortRule = rule2;
				} else if (rule2.equals(rule)) {
					sortRule = rule1;
				}
			} else {
				sortRule = (String) sortTab.getTag();
			}
		}

		@Override
		public boolean isSelected() {
			return isSelected;
		}
	}

	/**
	 * 销量排序
	 */
	private class STSalesObserver implements Observer {
		/**
		 * Works like the price tab with "asale" and "dsale", and starts with "dsale".
		 */
		private static final String rule1 = "asale";
		private static final String rule2 = "dsale";
		private TextView sortTab;
		private String sortRule;
		private boolean isSelected;

		public STSalesObserver(TextView v, String rule, boolean isSelected) {
			this.isSelected = isSelected;
			this.sortTab = v;
			this.sortRule = rule;
			updateUIStatus(rule, isSelected);
			init();
		}

		private void init() {
			sortTab.setTag(sortRule);
			sortTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RECEIVER_UPDATE_TAB);
					intent.putExtra(RECEIVER_UPDATE_TAB, sortRule);
					sendBroadcast(intent);
				}
			});
		}

		@Override
		public void updateStatus(String rule) {
			updateLogicStatus(rule);
			updateUIStatus(rule, isSelected());
		}

		@Override
		public void updateUIStatus(String rule, boolean isSelected) {
			if (isSelected) {
				sortTab.setTextColor(android.graphics.Color.WHITE);
				if (rule.equals(rule1)) {
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_sales_asc_selected);
				} else if (rule.equals(rule2)) {
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_sales_desc_selected);
				}
			} else {
				sortTab.setTextColor(0xff535353);
				if (sortRule.equals(rule1)) {
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_sales_asc_unselected);
				} else if (sortRule.equals(rule2)) {
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_sales_desc_unselected);
				}
			}
		}

		@Override
		public void updateLogicStatus(String rule) {
			this.isSelected = rule1.equals(rule) || rule2.equals(rule);
			if (isSelected) {
				sortTab.setTag(rule);
				if (rule1.equals(rule)) {
					sortRule = rule2;
				} else if (rule2.equals(rule)) {
					sortRule = rule1;
				}
			} else {
				sortRule = (String) sortTab.getTag();
			}
		}

		@Override
		public boolean isSelected() {
			return isSelected;
		}
	}

	/**
	 * listener
	 */
	private class ProductListCallback implements ApiCallback<ProductListResponse> {
		// Whether this reply answers a load-more, fixed when the request is made (a load-more asks
		// for a later page than the first).
		private final boolean isLoadingMore = pageIndex > 1;
		/**
		 * Snapshot of the search count, compared in isReplaced to detect a later new search.
		 */
		private final int search = newSearches;

		/**
		 * A reply of a search that a later new search has replaced changes nothing; a load-more only
		 * hides its footer, so that the next page can be asked for.
		 */
		private boolean isReplaced() {
			// cancelProgress(true) clears isLoadingMore even for a stale reply; otherwise
			// scrolling would stay blocked.
			if (search != newSearches && isLoadingMore) {
				cancelProgress(true);
			}
			return search != newSearches;
		}

		@Override
		public void onException(ApiException ex) {
			if (isReplaced()) {
				return;
			}
			// The page state is reset before progress is hidden, so a failed new search shows the
			// empty view.
			resetPageData(false, isLoadingMore);

			cancelProgress(isLoadingMore);

			ex.printStackTrace();
		}

		@Override
		public void onFail(ProductListResponse response) {
			if (isReplaced()) {
				return;
			}
			resetPageData(false, isLoadingMore);

			cancelProgress(isLoadingMore);
		}

		@Override
		public void onSuccess(ProductListResponse response) {
			if (isReplaced()) {
				return;
			}
			ArrayList<BasicProductInfo> products = response.getProducts();

			resetPageData(true, isLoadingMore);

			cancelProgress(isLoadingMore);

			// An empty page shows the empty view after a new search, because the list was cleared
			// just above. After a load-more, the items stay and noMoreRecords is set.
			if (products == null || products.size() == 0) {
				loadProductEmptyView();
			} else {

				// 填充列表
				if (products != null && products.size() > 0) {
					// This appends to mProducts, which resetPageData has already cleared for a new
					// search but kept for a load-more.
					mProducts.addAll(response.getProducts());
					loadProductView();
				}
			}
		}
	}

}
