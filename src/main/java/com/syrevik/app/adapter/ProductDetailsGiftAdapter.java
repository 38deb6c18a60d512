/*
 * Shows the product's gifts as rows with a fixed gift icon and the gift's name. The adapter works
 * directly over the list given at construction; getView recycles rows through a static holder and
 * passes the filling to setItemData.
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
import com.syrevik.app.pojo.GiftBean;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.util.List;

public class ProductDetailsGiftAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GiftBean> list;
	private Context context;
	private BitmapAsyncLoader mImgLoader;	// 图片下载器

	public ProductDetailsGiftAdapter(Context context, List<GiftBean> list) {
		// With a null context nothing is stored, so the inflater and the list stay null.
		if (context != null) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns no view when construction got a null context or a null list.
		if (mInflater == null || list == null)
			return null;

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.productdetails_giftlist_item, null);
			holder = new ViewHolder();
			holder.gifImage = (ImageView) convertView.findViewById(R.id.gift_image);
			holder.giftName = (TextView) convertView.findViewById(R.id.gift_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置每一项的ListView数据
		setItemData(list.get(position), holder);
		return convertView;
	}

	/**
	 * 
	 * <p>设置单项的数据</p>
	 * <p></p>
	 * @param bean 礼品数据
	 * @param holder 该项的视图持有者
	 */
	private void setItemData(GiftBean bean, ViewHolder holder) {
		// Skips binding when either is null, which leaves a recycled row's old content.
		if (bean == null || holder == null)
			return;
		// Every row gets the same drawable as its background; no per-gift image is loaded.
		holder.gifImage.setBackgroundResource(R.drawable.gift);					// 设置礼品的图片
		holder.giftName.setText(bean.getGiftName().toString());					// 设置礼品的名称
	}


	/**
	 * Static nested class, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView gifImage;				// 礼品图片
		TextView giftName;						// 礼品名称
	}
}
