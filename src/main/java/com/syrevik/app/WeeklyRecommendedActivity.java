/*
 * Shows the weekly recommendation list. onCreate builds the views and immediately requests the
 * "mobile_week_rec" recommendation set, and the callback passes a successful response to
 * loadingData, which binds it to the list. Tapping a row opens RecProductListActivity with that
 * row's recid. Failures and exceptions are ignored, so the list stays empty.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrevik.app.adapter.WeeklyRecItemAdapter;
import com.syrevik.app.http.request.GetWeeklyRecRequest;
import com.syrevik.app.http.response.GetWeeklyRecResponse;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

import yek.event.EventHelp;

/**
 * 本周推荐界面
 */
public class WeeklyRecommendedActivity extends BaseActivity {

	private ListView recommendedListView;
	private ArrayList<String> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weeklyrecommeded_layout);
		initTitleBar();
		initToolbar();
		initBodyBar();
		doRequest();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "本周推荐");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		title.setText("本周推荐");
		action.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initBodyBar() {
		title.setText("本周推荐");
		action.setVisibility(View.GONE);
		recommendedListView = (ListView) findViewById(R.id.recommended_list);
	}

	/** 获取本周推荐数据 */
	private void doRequest() {
		GetWeeklyRecRequest weeklyRecRequest = new GetWeeklyRecRequest();
		weeklyRecRequest.setRecid("mobile_week_rec");
		getApp().getHttpAPI().request(weeklyRecRequest,
				new GetWeeklyRecommendedCallback());
	}

	private class GetWeeklyRecommendedCallback implements
			ApiCallback<GetWeeklyRecResponse> {
		@Override
		public void onSuccess(GetWeeklyRecResponse response) {
			loadingData(response);
		}

		/**
		 * No retry and no message; the list view is left without an adapter.
		 */
		@Override
		public void onFail(GetWeeklyRecResponse response) {

		}

		@Override
		public void onException(ApiException e) {

		}
	}

	/**
	 * The response is captured as final so the click listener reads the same item list the adapter
	 * was built from. A row's position maps directly to the list index; for example, tapping the
	 * third row passes the recid of element 2.
	 */
	private void loadingData(final GetWeeklyRecResponse response) {
		WeeklyRecItemAdapter wAdapter = new WeeklyRecItemAdapter(this,
				response.getWeeklyReconmmendedItems());
		recommendedListView.setAdapter(wAdapter);
		recommendedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("recid",
						response
								.getWeeklyReconmmendedItems().get(position)
								.getRecid());
				intent.setClass(getApplicationContext(),
						RecProductListActivity.class);
				startActivity(intent);
			}
		});
	}

}
