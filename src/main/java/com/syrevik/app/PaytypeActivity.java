/*
 * Lets the user choose one of two cash-on-delivery pay types and returns the choice with result
 * code 2. initPage runs from onStart. It marks the row matching the "paytype" label passed in,
 * builds the label list and attaches PayTypeAdapter. Tapping a row returns its label in the
 * "paytypeposition" extra. The back button and the back key both return code 2 with no extra, so
 * callers tell a cancel from a choice by whether that extra is present.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PaytypeActivity extends BaseActivity {


	/**
	 * Built in initPage, but the list view is given PayTypeAdapter instead.
	 */
	ArrayAdapter<String> paytypeAdapter;
	private List<String> paytypes;
	private ListView paytypeListView;
	private BtnClickLineter listener = new BtnClickLineter();
	/**
	 * Index of the row that shows the marker icon. It is read by PayTypeAdapter.getView.
	 */
	private int selectedPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paytype_layout);
		
		initTitleBar();
		initToolbar();
	}
	
	private void initPage() {
		
		System.out.println(getIntent().getStringExtra("paytype"));
		// Maps the incoming label to its row index, so these strings and their order must match
		// the list built below. An unknown or missing label leaves selectedPosition at 0, marking
		// the first row.
		if("货到付款-POS机".equals(getIntent().getStringExtra("paytype"))){
			selectedPosition = 0;
		}else if("货到付款-现金".equals(getIntent().getStringExtra("paytype"))){
			selectedPosition = 1;
		}

		paytypeListView = (ListView) findViewById(R.id.pay_type_list);
		title.setText("选择付款方式");
		back.setText("返回");
		action.setVisibility(View.GONE);
		back.setOnClickListener(listener);		
		paytypes = new ArrayList<String>();
		paytypes.add("货到付款-POS机");
		paytypes.add("货到付款-现金");
		paytypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,paytypes);
		paytypeListView.setAdapter(new PayTypeAdapter());
		paytypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (paytypes != null) {
					Intent intent = new Intent();
					// Sends the label string, not the index, even though the key says position.
					intent.putExtra("paytypeposition", paytypes.get(position));
					setResult(2, intent);
					finish();
		        }
			}
			
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// initPage runs on every start, so the list, its adapter and the listeners are rebuilt
		// each time the screen becomes visible again.
		initPage();
	}
	private class BtnClickLineter implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back:
				Intent intent = new Intent();
				setResult(2, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
	

	private void doRequest() {
	}

	private void doLoginRequest() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns code 2 with an empty intent, the same as the title-bar back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			setResult(2, intent);
			finish();
		}
		return false;
	}

	static class ViewHolder {
		TextView paytypeTextView;
		ImageView itemImage;
	}
	/**
	 * Reads the activity's paytypes and selectedPosition directly, so both must be set before the
	 * list draws.
	 */
	class PayTypeAdapter extends BaseAdapter {

		LayoutInflater mInflater = LayoutInflater.from(PaytypeActivity.this);

		@Override
		public int getCount() {
			return paytypes.size();
		}

		@Override
		public Object getItem(int position) {
			return paytypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no recycled view. Otherwise it reuses the
			// ViewHolder stored in the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.paytype_item_list_layout, null);
				holder = new ViewHolder();
				holder.paytypeTextView = (TextView) convertView.findViewById(R.id.pay_type);
				holder.itemImage = (ImageView) convertView.findViewById(R.id.pay_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.paytypeTextView.setText(paytypes.get(position));
			// Mark the currently selected pay type
			if(position == selectedPosition){
				holder.itemImage.setVisibility(View.VISIBLE);
			}else{
				holder.itemImage.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

}
