/*
 * Adapts category items for a gallery and, on construction, places three fixed categories into the
 * caller's list: two at the head and one at the end. Rows are built with the category_item layout;
 * a new row gets a ViewHodler holding its text view, and every call rewrites the text with the
 * item's name, centres it and stores the holder as the tag.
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
import com.syrevik.app.pojo.CategoryItem;

import java.util.ArrayList;

/**
 * 首页gallery的分类显示适配器
 *
 */
public class IndexCategoryItemAdapter extends ArrayAdapter<CategoryItem> {

	private Activity context;
	private ArrayList<CategoryItem> arrayList;
	private LayoutInflater inflater;

	public IndexCategoryItemAdapter(Context context, ArrayList<CategoryItem> arrayList) {
		super(context, R.layout.category_item, arrayList);
		// The context must be an Activity or this cast throws ClassCastException; the inflater is
		// then taken from that Activity.
		this.context = (Activity)context;
		this.arrayList = arrayList;
		// addItems modifies the list passed in, so the caller's list grows by three; each further
		// call to addItems adds three more.
		addItems();
		this.inflater = this.context.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		View view = convertView;
		if(view == null) {
			viewHodler = new ViewHodler();
			view = inflater.inflate(R.layout.category_item, parent, false);
			viewHodler.text = (TextView)view.findViewById(R.id.text);
		} else {
			viewHodler = (ViewHodler)view.getTag();
		}
		viewHodler.text.setText(arrayList.get(position).getCategoryName());
		viewHodler.text.setGravity(Gravity.CENTER);
		view.setTag(viewHodler);
		return view;
	}
	
	/**
	 * add more items
	 */
	public void addItems() {
		
		CategoryItem item1 = new CategoryItem();
		item1.setCategoryId("mobile_week_rec");
		item1.setCategoryName("本周推荐");
		// Example: a list [X, Y] becomes [item1, X, Y], then [item1, item2, X, Y], then [item1,
		// item2, X, Y, item3].
		arrayList.add(0,item1);
		
		CategoryItem item2 = new CategoryItem();
		item2.setCategoryId("mobile_sec");
		item2.setCategoryName("限时秒杀");
		arrayList.add(1,item2);
		
		CategoryItem item3 = new CategoryItem();
		item3.setCategoryId("mobile_brand_rec");
		item3.setCategoryName("品牌推荐");
		// Inserting at size() appends, so item3 is always last when this runs.
		arrayList.add(arrayList.size(),item3);
	}

	private class ViewHodler {
		public TextView text;
	}
}
