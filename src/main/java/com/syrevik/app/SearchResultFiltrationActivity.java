/*
 * Lists the categories handed over by the search result screen and returns the one tapped. A tap
 * puts the category's id into the result under SearchResultActivity.EXTRA_CAT_ID, records a click
 * event with its name and finishes with RESULT_OK. The back button finishes with RESULT_CANCELED
 * instead.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrevik.app.adapter.CategoryItemAdapter;
import com.syrevik.app.pojo.CategoryItem;
import com.syrevik.app.pojo.CategorySearchItem;

import java.util.ArrayList;

import yek.event.EventHelp;

/**
 * 搜索筛选
 * 
 */
public class SearchResultFiltrationActivity extends BaseActivity {

	@SuppressWarnings("unused")
	private static final String TAG = "SearchResultFiltrationActivity";

	public static final String EXTRA_CAT_ITEM = "categorySearchs";
	/**
	 * Request code the search screen starts this one with and checks in onActivityResult.
	 */
	public static final int REQUEST_CAT_ID = 40961;

	private ListView mCategoryView;
	private ArrayList<CategorySearchItem> mCategories;

	private CategoryItemAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_filtration_layout);
		initTitleBar();
		initToolbar();
		loadCategory();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		action.setVisibility(View.INVISIBLE);

		title.setText("搜索筛选");
	}

	private void loadCategory() {
		// The list comes from the launching intent's EXTRA_CAT_ITEM extra, which holds the
		// caller's categories from its latest reply.
		mCategories = getIntent().getParcelableArrayListExtra(EXTRA_CAT_ITEM);
		mCategoryView = (ListView) findViewById(R.id.search_category_list);
		mCategoryView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the adapter built below from mCategories.
						CategoryItem node = (CategoryItem) parent
								.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.putExtra(SearchResultActivity.EXTRA_CAT_ID,
								node.getCategoryId());
						// 统计筛选
						EventHelp.eventClick(SearchResultFiltrationActivity.this, node.getCategoryName());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
		mAdapter = new CategoryItemAdapter<CategorySearchItem>(
				getApplicationContext(), mCategories);
		mCategoryView.setAdapter(mAdapter);
	}
}
