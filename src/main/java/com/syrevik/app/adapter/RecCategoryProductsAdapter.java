/*
 * Binds recommended-category products into rows with an icon, a name and a price, with the
 * promotion label hidden. getView reuses each row's holder, whose getters look views up once and
 * keep them. Icons come from the shared BitmapAsyncLoader, with a loading drawable shown
 * meanwhile.
 */
package com.syrevik.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevik.app.R;
import com.syrevik.app.pojo.RecCatalogryListItem;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.util.List;

public class RecCategoryProductsAdapter extends ArrayAdapter<RecCatalogryListItem> {
	private Context mContext;
	private List<RecCatalogryListItem> mItems;
	private int mRes;
	private BitmapAsyncLoader mImgLoader;			// 图片下载器
	

	public RecCategoryProductsAdapter(Context context,
			int textViewResourceId, List<RecCatalogryListItem> objects, BitmapAsyncLoader imgLoader) {
		super(context, textViewResourceId, objects);

		mContext = context;
		mRes = textViewResourceId;
		mItems = objects;
		mImgLoader = imgLoader;			// 图片下载器
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// New rows are inflated with no parent and tagged with a holder; recycled rows reuse it.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(mRes, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RecCatalogryListItem cp = mItems.get(position);
		// Reset before loading so a recycled row does not keep the previous product's icon.
		viewHolder.getIc().setImageResource(R.drawable.loading);
		// A non-null bitmap is shown at once; on null the loading drawable is set again.
		Bitmap productIcon = mImgLoader.load(cp.getProductImaeurl(), viewHolder.getIc());		// 给产品图标指定默认图片
		if (productIcon != null) {
			viewHolder.getIc().setImageBitmap(productIcon);
		}else {
			viewHolder.getIc().setImageResource(R.drawable.loading);
		}
		// Name and price are trimmed and set only when present; when null, the TextView keeps what
		// it held before, which on a recycled row is the previous product's text.
		if (cp.getProductName() != null) {
			viewHolder.getProductName().setText(cp.getProductName().trim());
		}
		if (cp.getProductPrice() != null) {
			viewHolder.getPrice().setText(cp.getProductPrice().trim());
		}
		// The promotion label is hidden in every row.
		viewHolder.getPromotionName().setVisibility(View.GONE);

		return convertView;
	}
	
	
	
	/**
	 *
	 * <p>Title: ViewHolder</p>
	 * <p>Description: ViewHolder信息类，避免重复findViewbyId</p>
	 */
	private class ViewHolder {
		/**
		 * Each getter below calls findViewById only on its first use and keeps the result, so the
		 * lookup happens once per row view.
		 */
		private View base;
		private TextView promotionName;
		private TextView productName;
		private TextView price;
		private ImageView ic;					// 产品图标

		public ViewHolder(View base) {
			this.base = base;
		}


		public ImageView getIc() {
			if (ic == null)
				ic = (ImageView) base.findViewById(R.id.product_icon);
			return ic;
		}


		public TextView getPromotionName() {
			if (promotionName == null) 
				promotionName = (TextView) base.findViewById(R.id.promotion_name);
			return promotionName;
		}


		public TextView getProductName() {
			if (productName == null)
				productName = (TextView) base.findViewById(R.id.product_name);
			return productName;
		}


		public TextView getPrice() {
			if (price == null)
				price = (TextView) base.findViewById(R.id.price);
			return price;
		}
		
		
	}
	
}
