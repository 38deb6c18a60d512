/*
 * Shows each CategoryItem's name centred in a text row. getView inflates the category_item layout
 * only for a new row, keeps the text view in a ViewHodler and rewrites the name and gravity on
 * every call.
 */
package com.syrevik.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrevik.app.R;
import com.syrevik.app.pojo.CategoryItem;

import java.util.ArrayList;

public class CategoryItemAdapter<T extends CategoryItem> extends
		ArrayAdapter<T> {

	private Context context;
	private ArrayList<T> arrayList;
	private LayoutInflater inflater;

	public CategoryItemAdapter(Context context, ArrayList<T> arrayList){
		super(context, R.layout.category_item, arrayList);
		this.context = context;
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		View view = convertView;
		// The tag is set on both paths below, so a recycled view always carries a
		// ViewHodler.
		if(view == null) {
			viewHodler = new ViewHodler();
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the view; the list adds it itself.
			view = inflater.inflate(R.layout.category_item, parent, false);
			viewHodler.text = (TextView)view.findViewById(R.id.text);
		} else {
			viewHodler = (ViewHodler)view.getTag();
		}
		// Reads arrayList, the list also given to the superclass, so the position must lie inside
		// it.
		viewHodler.text.setText(arrayList.get(position).getCategoryName());
		viewHodler.text.setGravity(Gravity.CENTER);
		view.setTag(viewHodler);
		return view;
	}

	private class ViewHodler {
		public TextView text;
	}
}
