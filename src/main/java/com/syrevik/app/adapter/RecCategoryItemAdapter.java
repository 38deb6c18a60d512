/*
 * Lists recommended category names as centered text rows built from the category_item layout.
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
import com.syrevik.app.pojo.RecCategoryItem;

import java.util.ArrayList;

public class RecCategoryItemAdapter extends ArrayAdapter<RecCategoryItem> {
	
	private LayoutInflater inflater;
	private ArrayList<RecCategoryItem> arrayList;
	private Activity context;

	public RecCategoryItemAdapter(Context context, ArrayList<RecCategoryItem> list) {
		super(context, R.layout.category_item, list);
		// The context has to be an Activity or this cast throws; its inflater then serves every
		// row.
		this.context = (Activity) context;
		this.arrayList = list;
		inflater = this.context.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.category_item, parent, false);
			// A newly inflated row gets a fresh holder here; its tag is set further down.
			viewHodler.text = (TextView) convertView.findViewById(R.id.text);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		viewHodler.text.setText(arrayList.get(position).getReccatname());
		// Gravity is set on every bind, whatever the layout itself declares.
		viewHodler.text.setGravity(Gravity.CENTER);
		// Set on every bind, including recycled views that already carry this same holder.
		convertView.setTag(viewHodler);

		return convertView;
	}

	private class ViewHodler {
		public TextView text;
	}
}
