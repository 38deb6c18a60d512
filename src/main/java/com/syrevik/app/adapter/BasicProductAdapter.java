/*
 * Shows BasicProductInfo items as rows with an icon, a name, a price and a promotion name,
 * inflating the layout resource passed to the constructor. getView reuses the ViewHolder kept in a
 * row's tag; the holder finds each child view on first access and keeps it. Icons go through the
 * BitmapAsyncLoader: the loading drawable is shown first and is replaced here only when load hands
 * back a bitmap at once. Text fields are trimmed before they are shown.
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
import com.syrevik.app.pojo.BasicProductInfo;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.util.List;

public class BasicProductAdapter extends ArrayAdapter<BasicProductInfo> {

	private Context mContext;
	private int mRes;
	private List<BasicProductInfo> mItems;
	private BitmapAsyncLoader mImgLoader;

	public BasicProductAdapter(Context context, int textViewResourceId,
			List<BasicProductInfo> objects, BitmapAsyncLoader imgLoader) {
		super(context, textViewResourceId, objects);

		mContext = context;
		mRes = textViewResourceId;
		mItems = objects;
		mImgLoader = imgLoader;
	}

	@Override
	public int getCount() {
		// Counts mItems, the same list handed to the superclass constructor.
		return mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mRes, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BasicProductInfo info = mItems.get(position);

		// Reset first so a recycled row never shows the previous item's icon while this item's
		// image is pending.
		viewHolder.getIc().setImageResource(R.drawable.loading);
		String url = info.getImgUrl();
		if(url != null){
			// The ImageView is passed along with the URL; a non-null result is set directly, while
			// a null result leaves the loading image in place.
			Bitmap bmp = mImgLoader.load(url, viewHolder.getIc());

			if (bmp != null) {
				viewHolder.getIc().setImageBitmap(bmp);
			} else {
				viewHolder.getIc().setImageResource(R.drawable.loading);
			}
		} else {
			viewHolder.getIc().setImageResource(R.drawable.loading);
		}

		// Null fields are shown empty, so a recycled row never keeps the earlier item's text.
		if (info.getName() != null) {
			viewHolder.getProductName().setText(info.getName().trim());
		} else {
			viewHolder.getProductName().setText("");
		}

		if(info.getShelfPrice() != null) {
			viewHolder.getPrice().setText(info.getShelfPrice().trim());
		} else {
			viewHolder.getPrice().setText("");
		}

		if (info.getPromoteName() != null) {
			viewHolder.getPromotionName().setText(info.getPromoteName().trim());
		} else {
			viewHolder.getPromotionName().setText("");
		}

		return convertView;
	}

	/**
	 * Wraps one inflated row; base must be that row's root so the ids below resolve.
	 */
	private class ViewHolder {
		private View base;
		private ImageView ic;
		private TextView productName;
		private TextView promotionName;
		private TextView price;

		public ViewHolder(View base) {
			this.base = base;
		}

		public ImageView getIc() {
			// findViewById runs only while the field is null, so each child is looked up once per
			// row and then reused.
			if (this.ic == null) {
				this.ic = (ImageView) base.findViewById(R.id.product_icon);
			}
			return ic;
		}

		public TextView getPromotionName() {
			if (this.promotionName == null) {
				this.promotionName = (TextView) base
						.findViewById(R.id.promotion_name);
			}
			return promotionName;
		}

		public TextView getProductName() {
			if (this.productName == null) {
				this.productName = (TextView) base
						.findViewById(R.id.product_name);
			}
			return productName;
		}
		
		public TextView getPrice() {
			if (this.price == null) {
				this.price = (TextView) base.findViewById(R.id.price);
			}
			return price;
		}
	}

}
