/*
 * Shows a list of recommended brands loaded from the server; tapping a brand fetches its details
 * and opens a search for the brand's keyword. onCreate wires the list with loadBrand before
 * requestBrands starts the list request, whose callback fills the list or shows an empty message.
 * A tap runs requestBrandRecDetail, and its callback passes a non-empty keyword to search, which
 * opens SearchResultActivity. Each request shows the progress indicator first, and every branch of
 * both callbacks cancels it.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevik.app.adapter.BrandAdapter;
import com.syrevik.app.http.request.GetBrandRecDetailRequest;
import com.syrevik.app.http.request.GetBrandRecRequest;
import com.syrevik.app.http.response.GetBrandRecDetailResponse;
import com.syrevik.app.http.response.GetBrandRecResponse;
import com.syrevik.app.pojo.Brand;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;

public class BrandActivity extends BaseActivity {

	/**
	 * Dialogs
	 */
	private static final int DIALOG_RECDETAIL_EXCEPTION = 0;

	private static final String TAG = BrandActivity.class.getSimpleName();

	private static final boolean DEBUG = false;

	private ListView mBrand; // 品牌列表
	private BrandAdapter mAdapter; // 品牌列表适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.brand_layout);
		initTitleBar();
		initToolbar();

		// loadBrand runs first so mBrand exists before displayBrandList sets an adapter on it.
		loadBrand();
		requestBrands();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		title.setText("品牌推荐");
		action.setVisibility(View.INVISIBLE);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_RECDETAIL_EXCEPTION:
			// Not cancelable, so the user must press the button, which just closes the dialog.
			builder.setMessage("连接网络异常！请检查是否正确连接。").setCancelable(false).setTitle("温馨提示")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			break;
		default:
			break;
		}
		return builder.create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the managed dialog so it is not kept after the activity is destroyed.
		removeDialog(DIALOG_RECDETAIL_EXCEPTION);

	}

	private void loadBrand() {
		// The null check makes the list lookup and click listener happen once.
		if (mBrand == null) {
			mBrand = (ListView) findViewById(R.id.brand_list);
			mBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each list item is a Brand; its id is the recId sent with the detail request.
					Brand item = (Brand) parent.getItemAtPosition(position);
					requestBrandRecDetail(item.getId());
				}
			});
		}
	}

	private void loadBrandEmptyView() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.empty);
		layout.setVisibility(View.VISIBLE);
		TextView msg = (TextView) findViewById(R.id.empty_message);
		msg.setText("暂时没有获取到推荐品牌");
	}

	private void displayBrandList(ArrayList<Brand> list) {
		// The adapter is built on the first successful load; when mAdapter already exists this
		// method leaves the list as it is.
		if (mAdapter == null) {
			mAdapter = new BrandAdapter(this.getApplicationContext(), R.layout.brand_item, list, getApp().getImgLoader());
			mBrand.setAdapter(mAdapter);
		}
	}

	/** 获取品牌信息的具体介绍 **/
	private void requestBrandRecDetail(String recId) {
		showProgress();
		GetBrandRecDetailRequest request = new GetBrandRecDetailRequest();
		request.setRecId(recId);
		getApp().getHttpAPI().request(request, new GetBrandRecDetailCallback());
	}

	private class GetBrandRecDetailCallback implements ApiCallback<GetBrandRecDetailResponse> {
		@Override
		public void onException(ApiException e) {
			cancelProgress();
			e.printStackTrace();
			// Transport errors and server failures both show the same network dialog.
			showDialog(DIALOG_RECDETAIL_EXCEPTION);
		}

		@Override
		public void onFail(GetBrandRecDetailResponse message) {
			cancelProgress();
			showDialog(DIALOG_RECDETAIL_EXCEPTION);
		}

		@Override
		public void onSuccess(GetBrandRecDetailResponse response) {
			cancelProgress();
			String keyword = response.getBrandRec().getKeyword();
			// Only a non-empty keyword leads to a search; otherwise the screen stays as it was
			// once the progress indicator closes.
			if (keyword != null && !keyword.equals("")) {
				search(keyword);
			}
		}
	}

	private class GetBrandRecCallback implements ApiCallback<GetBrandRecResponse> {
		@Override
		public void onException(ApiException e) {
			cancelProgress();
			e.printStackTrace();
			// Failure of the list request shows the empty view with its message.
			loadBrandEmptyView();
		}

		@Override
		public void onFail(GetBrandRecResponse message) {
			cancelProgress();
			loadBrandEmptyView();
		}

		@Override
		public void onSuccess(GetBrandRecResponse response) {
			cancelProgress();
			ArrayList<Brand> brands = response.getBrands();
			// A null brand list on success shows neither the list nor the empty view.
			if (brands != null) {
				displayBrandList(brands);
			}
		}
	}

	/** 获取推荐品牌列表的网络请求 **/
	private void requestBrands() {
		showProgress();
		GetBrandRecRequest request = new GetBrandRecRequest();
		getApp().getHttpAPI().request(request, new GetBrandRecCallback());
	}

	private void search(String keyword) {
		// The keyword reaches SearchResultActivity under the extra key "keyword".
		Intent intent = new Intent(this.getApplicationContext(), SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
}
