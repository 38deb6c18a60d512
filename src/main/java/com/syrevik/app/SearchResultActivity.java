/*
 * Shows product search results in a paged grid and lets the user re-sort them with three tabs or
 * narrow them by category on a second screen. Every search goes through requestProducts, which
 * sets the start index and a search counter before sending. SearchProductCallback then checks that
 * counter, lets resetPageData adjust the paging state and product list, and draws the grid or the
 * empty view. Tab clicks travel as a broadcast to updateSortTabReceiver, which updates every tab
 * and runs a new search. Scrolling to the grid's end asks for the next 25 products, guarded by
 * isLoadingMore and noMoreRecords.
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
import com.syrevik.app.http.request.SearchProductRequest;
import com.syrevik.app.http.response.SearchProductResponse;
import com.syrevik.app.pojo.BasicProductInfo;
import com.syrevik.app.pojo.CategorySearchItem;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

import yek.event.EventHelp;

/**
 * 搜索结果页面,带商品列表
 * 
 */
public class SearchResultActivity extends BaseActivity {

	@SuppressWarnings("unused")
	private static final String TAG = "SearchResultActivity";
	/**
	 * Intent extras are read once in initSearchCondition; EXTRA_CAT_ID is also the key under which
	 * the filter screen returns the chosen category.
	 */
	public static final String EXTRA_KEYWORD = "keyword";
	public static final String EXTRA_CAT_ID = "catId";
	private String keyword;
	private String catId;
	/**
	 * Sort rule sent with each request; it starts as "drelat" and is replaced by the rule carried
	 * in a tab broadcast.
	 */
	private String sortType;
	private GridView mProductView;
	private BasicProductAdapter mAdapter;
	private LinearLayout loadingMoreView;
	/**
	 * True from the scroll trigger until a load-more reply hides the footer; it blocks a second
	 * page request while one is pending.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Set once an empty page arrives while products are already shown; each new search resets it.
	 */
	private boolean noMoreRecords = false;
	/**
	 * Backs the adapter: a new search's reply clears it before adding, while a load-more's reply
	 * appends to it.
	 */
	private ArrayList<BasicProductInfo> mProducts = new ArrayList<BasicProductInfo>();
	/**
	 * Categories from the latest reply, passed on to the filter screen.
	 */
	private ArrayList<CategorySearchItem> mCategories = new ArrayList<CategorySearchItem>();
	/**
	 * Start index of the last page asked for: 1 for a new search, then 26, 51 and so on for each
	 * load-more.
	 */
	private int pageIndex = 1;
	// Counts the new searches, so that a reply can tell whether a later one has replaced its own.
	private int newSearches = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		initTitleBar();
		initToolbar();
		initSortTabs();
		// Must run before the request below, which reads the keyword and category taken from the
		// launching intent.
		initSearchCondition();
		requestProducts(keyword, catId, sortType, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so tab clicks only take effect while the
		// screen is visible.
		registerReceiver(updateSortTabReceiver, new IntentFilter(
				RECEIVER_UPDATE_TAB));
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

	public static final String RECEIVER_UPDATE_TAB = "com.syrevik.app.SearchResultActivity.updateTab";
	private BroadcastReceiver updateSortTabReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra holds the rule of the clicked tab. Each tab updates its own look from it,
			// then the results are fetched again from the first page.
			String rule = intent.getStringExtra(RECEIVER_UPDATE_TAB);
			sortType = rule;
			for (Observer o : allSortTabs) {
				o.updateStatus(rule);
			}
			requestProducts(keyword, catId, sortType, true);
		}

	};

	private ArrayList<Observer> allSortTabs = new ArrayList<Observer>();

	private void initSortTabs() {
		// 综合
		TextView sortNew = (TextView) findViewById(R.id.sorttype_new);
		// 价格
		TextView sortPrice = (TextView) findViewById(R.id.sorttype_price);
		// 销量
		TextView sortSales = (TextView) findViewById(R.id.sorttype_sales);

		// Only the first tab is drawn selected at start, although sortType starts as "drelat";
		// price and sales begin with their descending rule.
		allSortTabs.add(new STNewObserver(sortNew, "newp", true));
		allSortTabs.add(new STPriceObserver(sortPrice, "dprice", false));
		allSortTabs.add(new STSalesObserver(sortSales, "dsale", false));
	}

	private void initSearchCondition() {
		Intent intent = getIntent();
		keyword = intent.getStringExtra(EXTRA_KEYWORD);
		catId = intent.getStringExtra(EXTRA_CAT_ID);
		sortType = "drelat";
	}

	private void requestProducts(String keyword, String catId, String sortType,
			boolean isNewSearch) {
		showProgress(isNewSearch);
		SearchProductRequest request = new SearchProductRequest();

		request.setKeyword(keyword);
		request.setCatId(catId);
		request.setSortType(sortType);
		// A new search restarts at 1 and bumps newSearches, so replies to earlier searches still
		// in flight are ignored.
		if (isNewSearch) {
			// 当执行新的搜索时，每页开始序号为1
			request.setStart("1");
			pageIndex = 1;
			noMoreRecords = false;
			newSearches++;
		} else {
			// 同一页统一+=25
			pageIndex = pageIndex + 25;
			request.setStart(String.valueOf(pageIndex));
		}

		// The callback is built after pageIndex and newSearches are updated, because its fields
		// capture both values at construction.
		getApp().getHttpAPI().request(request, new SearchProductCallback());
	}

	/**
	 * Load-more replies hide the footer and release the isLoadingMore guard; new-search replies
	 * hide the full progress shown by showProgress.
	 */
	public void cancelProgress(boolean isLoadingMore) {
		if (isLoadingMore) {
			this.isLoadingMore = false;
			this.showLoadingMore(false);
		} else {
			this.cancelProgress();
		}
	}

	public void showProgress(boolean isNewSearch) {
		if (isNewSearch) {
			this.showProgress();
		} else {
			this.showLoadingMore(true);
		}
	}

	private void showLoadingMore(boolean isShow) {
		if (loadingMoreView == null) {
			loadingMoreView = (LinearLayout) findViewById(R.id.loading_as_footer);
		}
		// The footer only shows when products are already listed; while it shows, the back and
		// filter buttons stay disabled until the else branch runs.
		if (isShow && !this.mAdapter.isEmpty()) {
			loadingMoreView.setVisibility(View.VISIBLE);
			// 加载下一页时，不允许再点击返回按钮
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

			public void onClick(View v) {
				SearchResultActivity.this.finish();
			}
		});

		action.setVisibility(View.VISIBLE);
		action.setText("筛选");
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToFiltration();
			}
		});

		title.setText("搜索结果");
	}

	/**
	 * A null title leaves the current one in place.
	 */
	private void updateTitle(String titleVal) {
		if (titleVal != null) {
			title.setText(titleVal);
		}
	}

	private void goToFiltration() {
		Intent intent = new Intent(getApplicationContext(),
				SearchResultFiltrationActivity.class);
		intent.putExtra("from", INTENT_VALUE);
		// Sends the categories of the latest first-page reply; a new search's success clears them
		// until its own reply supplies new ones.
		intent.putParcelableArrayListExtra(
				SearchResultFiltrationActivity.EXTRA_CAT_ITEM, mCategories);
		startActivityForResult(intent,
				SearchResultFiltrationActivity.REQUEST_CAT_ID);
	}

	private void goToProductDetail(BasicProductInfo product) {
		Intent intent = new Intent(getApplicationContext(),
				ProductDetailsActivity.class);
		intent.putExtra("productId",
				product.getId());
		intent.putExtra("from", INTENT_VALUE);
		startActivity(intent);
	}

	private class SearchProductCallback implements
			ApiCallback<SearchProductResponse> {
		// Whether this reply answers a load-more, fixed when the request is made (a load-more asks
		// for a later page than the first).
		private final boolean isLoadingMore = pageIndex > 1;
		/**
		 * Equals newSearches at construction; if the two differ when the reply arrives, a later
		 * new search has been started.
		 */
		private final int search = newSearches;

		/**
		 * A reply of a search that a later new search has replaced changes nothing; a load-more only
		 * hides its footer, so that the next page can be asked for.
		 */
		private boolean isReplaced() {
			if (search != newSearches && isLoadingMore) {
				cancelProgress(true);
			}
			return search != newSearches;
		}

		@Override
		public void onException(ApiException e) {
			if (isReplaced()) {
				return;
			}
			// On failure, a load-more gives back its 25 (pageIndex returns to the previous start),
			// and a new search clears the list and calls loadProductEmptyView.
			resetPageData(false, isLoadingMore, false);
			cancelProgress(isLoadingMore);

			e.printStackTrace();
		}

		@Override
		public void onFail(SearchProductResponse response) {
			if (isReplaced()) {
				return;
			}
			resetPageData(false, isLoadingMore, false);
			cancelProgress(isLoadingMore);
		}

		@Override
		public void onSuccess(SearchProductResponse response) {
			if (isReplaced()) {
				return;
			}
			final ArrayList<BasicProductInfo> products = response.getProducts();
			// A total of "0" marks the search as truly empty, which only changes which event
			// resetPageData records.
			resetPageData(true, isLoadingMore, response.getTotalSize().equals(
					"0"));
			cancelProgress(isLoadingMore);
			// An empty page either ends paging or shows the no-result view. Otherwise the
			// categories are replaced only when the reply has them, and the products are appended.
			if (products == null || products.size() == 0) {
				loadProductEmptyView();
			} else if (products != null && products.size() > 0) {
				if (response.getCategorySearchs() != null) {
					mCategories = response.getCategorySearchs();
				}
				mProducts.addAll(response.getProducts());
				loadProductView();
			}
		}

	}

	/**
	 * 更新当前页中的数据
	 * 
	 * @param isRequestSuccess
	 * @param isLoadingMore
	 * @param isSearchReallyEmpty
	 */
	private void resetPageData(boolean isRequestSuccess, boolean isLoadingMore,
			boolean isSearchReallyEmpty) {
		// A successful load-more needs nothing here, since onSuccess appends its products.
		if (isLoadingMore) {// 在一个搜索结束之后的翻页
			if (!isRequestSuccess) {
				pageIndex = pageIndex - 25;
			}
		} else {// 第一次搜索
			if (isRequestSuccess) {
				// These events are recorded before the list is cleared, so they only fire when
				// nothing was shown beforehand.
				if (mProducts.size() == 0 && isSearchReallyEmpty) {
					EventHelp.eventDirect(this, keyword, "searchResultEmpty");
				} else if (mProducts.size() == 0 && !isSearchReallyEmpty) {
					EventHelp.eventDirect(this, keyword);
				}
				// Clearing here, before onSuccess appends, makes a new search replace the previous
				// results rather than extend them.
				mProducts.clear();
				mCategories.clear();
				if (null != mAdapter) {
					mAdapter.notifyDataSetInvalidated();
				}
			} else {
				mProducts.clear();
				if (null != mAdapter) {
					mAdapter.notifyDataSetInvalidated();
				}
				// A failed new search always calls loadProductEmptyView and records the same event
				// as an empty result.
				loadProductEmptyView();
				EventHelp.eventDirect(this, keyword, "searchResultEmpty");
			}
		}
	}

	private void loadProductView() {
		// The grid, adapter and listeners are set up only the first time products arrive; later
		// calls just refresh the adapter over the shared mProducts list.
		if (mProductView == null) {
			mProductView = (GridView) findViewById(R.id.product_list);
			if (mAdapter == null) {
				mAdapter = new BasicProductAdapter(getApplicationContext(),
						R.layout.product_item, mProducts, getApp()
								.getImgLoader());
			}
			mProductView.setAdapter(mAdapter);
			mProductView
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// doNothing
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// Only when the grid overflows the screen, so a first page that fits
							// entirely never triggers a load-more. Example: first 20, visible 5
							// and total 25 give lastInScreen 25, so start 26 is requested.
							if (visibleItemCount < totalItemCount) {// 当前的屏幕显示不完全
								int lastInScreen = firstVisibleItem
										+ visibleItemCount;
								if ((lastInScreen == totalItemCount)
										&& !isLoadingMore) {// 已到达最后一个，再加载一页
									// 但是，前提是noMoreRecords==false
									if (!noMoreRecords) {
										// Set before requesting, so the scroll events that follow
										// don't send the same page twice.
										isLoadingMore = true;
										requestProducts(keyword, catId,
												sortType, false);
									}
								}
							}
						}

					});
			mProductView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							BasicProductInfo product = (BasicProductInfo) parent
									.getItemAtPosition(position);
							// 显示产品详情页面
							goToProductDetail(product);
						}
					});
		}
		// 局部刷新
		mAdapter.notifyDataSetChanged();
		findViewById(R.id.empty).setVisibility(View.INVISIBLE);
		updateTitle("搜索结果");
	}

	private void loadProductEmptyView() {
		LinearLayout empty = (LinearLayout) findViewById(R.id.empty);

		// With no product shown, the empty view and the no-result title appear.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			empty.setVisibility(View.INVISIBLE);
			// 如果当前页面还有数据，说明已经搜索结果数据已经全部加载完毕，再加载，后台返回空
			noMoreRecords = true;
		} else {
			updateTitle("搜索无结果");
			empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the filter screen, with data, changes the category and starts a new
		// search; that screen's back button returns RESULT_CANCELED, which leaves everything as it
		// is.
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				if (requestCode == SearchResultFiltrationActivity.REQUEST_CAT_ID) {
					catId = data
							.getStringExtra(EXTRA_CAT_ID);
					requestProducts(keyword, catId, sortType, true);
				}
			}
			break;
		}
	}

	/**
	 * Each sort tab implements this; the receiver calls updateStatus on all of them with the newly
	 * applied rule.
	 */
	private interface Observer {
		void updateStatus(String rule);

		void updateUIStatus(String rule, boolean isSelected);

		void updateLogicStatus(String rule);

		boolean isSelected();
	}

	// 价格
	private class STPriceObserver implements Observer {
		private TextView sortTab;
		/**
		 * The rule this tab sends on its next click; the view's tag holds the rule last applied
		 * through it.
		 */
		private String sortRule;
		private boolean isSelected;
		private static final String rule1 = "aprice";
		private static final String rule2 = "dprice";

		public STPriceObserver(TextView v, String rule, boolean isSelected) {
			this.isSelected = isSelected;
			sortTab = v;
			sortRule = rule;
			// sortRule is assigned first because the unselected branch of updateUIStatus reads it.
			updateUIStatus(rule, isSelected);
			this.init();
		}

		private void init() {
			sortTab.setTag(sortRule);
			sortTab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click doesn't change state directly; the broadcast comes back through
					// updateSortTabReceiver, which updates every tab together.
					Intent intent = new Intent(RECEIVER_UPDATE_TAB);
					intent.putExtra(RECEIVER_UPDATE_TAB, sortRule);
					SearchResultActivity.this.sendBroadcast(intent);
				}
			});
		}

		@Override
		public void updateStatus(String rule) {
			updateLogicStatus(rule);
			updateUIStatus(rule, this.isSelected());
		}

		@Override
		public void updateUIStatus(String rule, boolean isSelected) {
			// Selected tabs are drawn from the applied rule, unselected ones from sortRule, the
			// direction they would send next.
			if (isSelected) {
				sortTab.setTextColor(android.graphics.Color.WHITE);
				if (rule.equals(rule1)) {// 升序
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_price_asc_selected);
				} else if (rule.equals(rule2)) {// 降序
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_price_desc_selected);
				}
			} else {
				sortTab.setTextColor(0xff535353);
				if (sortRule.equals(rule1)) {// 升序
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_price_asc_unselected);
				} else if (sortRule.equals(rule2)) {// 降序
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_price_desc_unselected);
				}
			}
		}

		@Override
		public void updateLogicStatus(String rule) {
			// Trace: starting at "dprice", a click applies "dprice" and sortRule flips to
			// "aprice"; the next click applies "aprice" and flips it back. When another tab is
			// picked, sortRule returns to the tag, the last applied direction, so clicking again
			// resumes it.
			this.isSelected = rule1.equals(rule) || rule2.equals(rule);
			if (this.isSelected()) {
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
			return this.isSelected;
		}

	}

	// 销量
	private class STSalesObserver implements Observer {
		private TextView sortTab;
		private String sortRule;
		private boolean isSelected;
		private static final String rule1 = "asale";
		private static final String rule2 = "dsale";

		/**
		 * Same two-direction toggle as the price tab, using "asale" and "dsale".
		 */
		public STSalesObserver(TextView v, String rule, boolean isSelected) {
			this.isSelected = isSelected;
			sortTab = v;
			sortRule = rule;
			updateUIStatus(rule, isSelected);
			this.init();
		}

		private void init() {
			sortTab.setTag(sortRule);
			sortTab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RECEIVER_UPDATE_TAB);
					intent.putExtra(RECEIVER_UPDATE_TAB, sortRule);
					SearchResultActivity.this.sendBroadcast(intent);
				}
			});
		}

		@Override
		public void updateStatus(String rule) {
			updateLogicStatus(rule);
			updateUIStatus(rule, this.isSelected());
		}

		@Override
		public void updateUIStatus(String rule, boolean isSelected) {
			if (isSelected) {
				sortTab.setTextColor(android.graphics.Color.WHITE);
				if (rule.equals(rule1)) {// 升序
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_sales_asc_selected);
				} else if (rule.equals(rule2)) {// 降序
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_sales_desc_selected);
				}
			} else {
				sortTab.setTextColor(0xff535353);
				if (sortRule.equals(rule1)) {// 升序
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_sales_asc_unselected);
				} else if (sortRule.equals(rule2)) {// 降序
					sortTab.setBackgroundResource(R.drawable.product_list_sorttype_sales_desc_unselected);
				}
			}
		}

		@Override
		public void updateLogicStatus(String rule) {
			this.isSelected = rule1.equals(rule) || rule2.equals(rule);
			if (this.isSelected()) {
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
			return this.isSelected;
		}

	}

	// 新品（综合）
	private class STNewObserver implements Observer {
		private TextView sortTab;
		private String sortRule;
		private boolean isSelected;
		private static final String rule1 = "newp";

		/**
		 * Single-rule tab: it always sends "newp" and is selected only when that rule is applied.
		 */
		public STNewObserver(TextView v, String rule, boolean isSelected) {
			this.isSelected = isSelected;
			sortTab = v;
			sortRule = rule;
			updateUIStatus(rule, isSelected);
			this.init();
		}

		private void init() {
			sortTab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RECEIVER_UPDATE_TAB);
					intent.putExtra(RECEIVER_UPDATE_TAB, sortRule);
					SearchResultActivity.this.sendBroadcast(intent);
				}
			});
		}

		@Override
		public void updateStatus(String rule) {
			updateLogicStatus(rule);
			// Passes sortRule, but updateUIStatus here ignores the rule and draws only by
			// selection.
			updateUIStatus(this.sortRule, this.isSelected());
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
			return this.isSelected;
		}

	}
}
