/*
 * Shows each weekly recommended item as one centred text row of size 18, built from its trimmed
 * title. Rows are recycled: a new view is inflated only when none is passed in, and its TextView
 * is kept in a ViewHodler stored as the view's tag.
 */
package com.syrevik.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrevik.app.R;
import com.syrevik.app.pojo.WeeklyReconmmendedItem;

import java.util.ArrayList;

public class WeeklyRecItemAdapter extends ArrayAdapter<WeeklyReconmmendedItem>{
	private ArrayList<WeeklyReconmmendedItem> arrayList;
	private LayoutInflater inflater;
	private Activity context;
	
	public WeeklyRecItemAdapter(Context context,
			ArrayList<WeeklyReconmmendedItem> arrayList) {
		super(context, R.layout.category_item, arrayList);
		// The cast requires an Activity here, because the inflater is taken from it; any other
		// Context throws ClassCastException.
		this.context = (Activity) context;
		this.arrayList = arrayList;
		inflater = this.context.getLayoutInflater();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			// inflater设置xml布局.
			convertView = inflater.inflate(R.layout.weeklyrec_item, parent,
					false);

			// 存储每个view中控件.的引用，省的以后还得去findViewById查找.
			viewHodler.text = (TextView) convertView.findViewById(R.id.text);
			// Text size is set once, when the view is created, and recycled views keep it.
			viewHodler.text.setTextSize(18);
			
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		// The title must not be null, because trim is called on it; for example "  Tea  " is shown
		// as "Tea".
		viewHodler.text.setText(arrayList.get(position).getRectitle().trim());
		viewHodler.text.setGravity(Gravity.CENTER);
		// Re-tagging on every call is harmless for recycled views and stores the holder for newly
		// created ones.
		convertView.setTag(viewHodler);
		return convertView;
	}

	private class ViewHodler {
		public TextView text;
	}
}
