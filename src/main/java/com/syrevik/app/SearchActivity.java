/*
 * Search entry screen. The user either types a keyword or taps a popular term from a list fetched
 * from the server, and both paths open SearchResultActivity with that keyword. onCreate wires the
 * search box and then requests the hot terms. SearchHotTermsCallback fills the list through
 * loadHotTerms, or shows an empty-state message when the request fails. Each search is reported to
 * EventHelp with a suffix that marks its source, |0 for typed and |2 for tapped, and the back key
 * routes to IndexActivity through ActivityManagerTool.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevik.app.http.request.SearchHotTermRequest;
import com.syrevik.app.http.response.SearchHotTermResponse;
import com.syrevik.app.pojo.HotTerm;
import com.syrevik.app.yaodian.ActivityManagerTool;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

import yek.event.EventHelp;

public class SearchActivity extends BaseActivity {

	private static final String TAG = SearchActivity.class.getSimpleName();

	private EditText mSearchInput;
	private TextView mSearchInputCancel;

	private ListView mHotTerms;

	/**
	 * Built from the first terms list it receives, and not rebuilt afterwards.
	 */
	private ArrayAdapter<HotTerm> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		initTitleBar();
		initToolbar();
		loadSearchBox();

		requestHotTerms();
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

		back.setVisibility(View.INVISIBLE);
		action.setVisibility(View.INVISIBLE);

		title.setText("搜索");
	}

	private void loadHotTerms(ArrayList<HotTerm> terms) {
		// Only the first call creates the adapter. On later calls the existing adapter, still
		// holding the earlier list, is attached again and the new terms are not used.
		if (mAdapter == null) {
			mAdapter = new ArrayAdapter<HotTerm>(getApplicationContext(),
					R.layout.search_hot_term_item, R.id.hot_terms, terms);
		}

		if (mHotTerms == null) {
			mHotTerms = (ListView) findViewById(R.id.search_hot_terms);
		}
		mHotTerms.setAdapter(mAdapter);
		// Attaches a fresh listener on every call, replacing the one set before.
		mHotTerms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HotTerm item = (HotTerm) parent.getItemAtPosition(position);
				EventHelp.eventClick(SearchActivity.this,
						item.getTerm() + "|2");

				search(item.getTerm());
			}

		});
	}

	private void loadSearchBox() {
		if (mSearchInput == null) {
			mSearchInput = (EditText) findViewById(R.id.search_input);
		}

		if (mSearchInputCancel == null) {
			mSearchInputCancel = (TextView) findViewById(R.id.search_input_cancel);
		}

		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent keyEvent) {
				// Any of these four IME actions starts a search, and true is returned for every
				// action id, so the editor action is always consumed.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_SEND) {
					String keyword = mSearchInput.getText().toString().trim();
					// Trims first and then caps the keyword at 20 characters. For example, a
					// 25-character input keeps its first 20.
					if (keyword.length() > 20) {
						keyword = keyword.substring(0, 20);
					}

					// Input that is blank after trimming triggers neither a search nor an event.
					if (!keyword.equals("")) {
						search(keyword);

						EventHelp.eventClick(SearchActivity.this, keyword
								+ "|0");
					}
				}
				return true;
			}
		});
		mSearchInputCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchInput.setText("");
			}
		});
	}

	/**
	 * Shared by typed and tapped searches, so both open the results screen with the same extras.
	 */
	private void search(String keyword) {
		Intent intent = new Intent(getApplicationContext(),
				SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("from", 3);
		startActivity(intent);
	}

	private void requestHotTerms() {
		showProgress();
		SearchHotTermRequest request = new SearchHotTermRequest();
		((YaodianApplication) getApplication()).getHttpAPI().request(request,
				new SearchHotTermsCallback());
	}

	/**
	 * Shown only on failure or exception; a successful response with no terms leaves this view
	 * hidden.
	 */
	private void loadHottermsEmptyView() {
		((LinearLayout) findViewById(R.id.empty))
				.setVisibility(LinearLayout.VISIBLE);
		((TextView) findViewById(R.id.empty_message)).setText("暂时没有获取到热门关键字");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so the event is not marked handled, even after backIndex
		// runs for the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityManagerTool.getActivityManager().backIndex(this,
					IndexActivity.class);
		}
		return false;
	}

	private class SearchHotTermsCallback implements
			ApiCallback<SearchHotTermResponse> {

		@Override
		public void onSuccess(SearchHotTermResponse response) {
			cancelProgress();

			ArrayList<HotTerm> terms = response.getHotTerms();
			// A null list leaves the screen unchanged with no empty message, while an empty
			// non-null list is bound as it is.
			if (terms != null) {
				loadHotTerms(terms);
			}
		}

		@Override
		public void onFail(SearchHotTermResponse response) {
			cancelProgress();

			loadHottermsEmptyView();
		}

		@Override
		public void onException(ApiException ex) {
			cancelProgress();

			loadHottermsEmptyView();
			// On an exception, the stack trace is printed in addition to showing the empty view.
			ex.printStackTrace();
		}

	}
}
