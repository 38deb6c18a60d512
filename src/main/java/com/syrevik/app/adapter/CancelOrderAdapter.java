/*
 * Builds every row view up front in the constructor, one per reason title, each showing that title
 * and the image resource at the same index. getView and getItem both return the prebuilt view for
 * a position, so convertView is never reused and the row count is fixed at construction.
 */
package com.syrevik.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevik.app.R;

public class CancelOrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	View[] itemViews;
	/**
	 * title and image end up holding the views of the last row built, since makeItemView
	 * overwrites them on each call.
	 */
	TextView title;
	ImageView image;

	/**
	 * itemMarks needs at least as many entries as itemTitles, or the loop throws
	 * ArrayIndexOutOfBoundsException; with a null context nothing is built and itemViews stays
	 * null.
	 */
	public CancelOrderAdapter(Context context, String[] itemTitles,
			int[] itemMarks) {
		if (context != null) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			itemViews = new View[itemTitles.length];
			for (int i = 0; i < itemViews.length; ++i) {
				itemViews[i] = makeItemView(itemTitles[i], itemMarks[i]);
			}
		}
	}

	private View makeItemView(String itemTitle, int itemMark) {
		View itemView = mInflater.inflate(R.layout.cancelorder_item, null);

		title = (TextView) itemView.findViewById(R.id.reasons);
		title.setText(itemTitle);

		image = (ImageView) itemView.findViewById(R.id.marks);
		image.setImageResource(itemMark);
		return itemView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return itemViews.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return itemViews[position];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			return itemViews[position];
		} else {
			return itemViews[position];
		}
	}
}
