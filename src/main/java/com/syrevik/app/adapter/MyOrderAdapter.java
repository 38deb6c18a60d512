/*
 * Shows MyOrderBean entries as order rows with id, status, price, pay type and date. getView
 * inflates a new row and ViewHolder on every call without using convertView, and setItemData
 * writes each field's toString into the row. The constructor sets its fields only for a non-null
 * context.
 */
package com.syrevik.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrevik.app.R;
import com.syrevik.app.pojo.MyOrderBean;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private List<MyOrderBean> list;
	private Context context;
	private LayoutInflater mInflater;

	static class ViewHolder {
		LinearLayout orderLayout;
		TextView orderId;
		TextView orderState;
		TextView orderValue;
		TextView orderPayType;
		TextView orderTime;
	}

	public MyOrderAdapter(Context context, List<MyOrderBean> list) {
		if (context != null) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// Unlike getView, reads list with no null check, so it needs the constructor to have
		// received a non-null context and list.
		return list.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return list.get(position);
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
		View view = null;
		if (mInflater != null && list != null) {
			// A fresh row per call means nothing from an earlier item can remain in it, at the
			// cost of one inflation for each row shown.
			view = mInflater.inflate(R.layout.myorder_item, null);
			ViewHolder holder = new ViewHolder();
			holder.orderId = (TextView) view.findViewById(R.id.order_id);
			holder.orderState = (TextView) view.findViewById(R.id.order_state);
			holder.orderValue = (TextView) view.findViewById(R.id.order_value);
			holder.orderPayType = (TextView) view.findViewById(R.id.pay_type);
			holder.orderTime = (TextView) view.findViewById(R.id.order_time);
			view.setTag(holder);
			setItemData(list.get(position), holder);
		}
		return view;
	}
	private void setItemData(MyOrderBean bean, ViewHolder holder) {
		if (bean != null && holder != null) {
			// Each getter used here must return non-null, since toString is called on every value.
			holder.orderId.setText(bean.getOrderId().toString());
			holder.orderState.setText(bean.getOrderStatus().toString());
			// Example: a price of 12.50 is shown as ￥12.50.
			holder.orderValue.setText("￥"+bean.getPrice().toString());
			holder.orderPayType.setText(bean.getPayType().toString());
			holder.orderTime.setText(bean.getOrderDate().toString());
		}
	}
}
