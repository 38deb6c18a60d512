/*
 * Binds an order's Product lines to rows of orderdetails_orderlist_item. The six child views are
 * looked up only when a new row is inflated; reused rows get them back from the holder stored as
 * the row's tag. Each bind writes every view, including the gift mark's visibility, so a reused
 * row keeps nothing from the line it showed before. Images are loaded through the shared
 * BitmapAsyncLoader by each product's image URL.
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
import com.syrevik.app.pojo.Product;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.util.List;

/**
 * The product or gift lines of an order: image, name, specification, unit price and amount. A
 * gift line (product type "2") shows the gift mark.
 */
public class OrderDetailsAdapter extends ArrayAdapter<Product> {

	private Context mContext;
	private BitmapAsyncLoader mImgLoader;

	public OrderDetailsAdapter(Context context, List<Product> objects, BitmapAsyncLoader imgLoader) {
		// The same layout is handed to ArrayAdapter, but getView inflates it itself and never asks
		// the superclass for a view.
		super(context, R.layout.orderdetails_orderlist_item, objects);

		mContext = context;
		mImgLoader = imgLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout parameters aren't resolved against
			// the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.orderdetails_orderlist_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.product_image);
			holder.name = (TextView) convertView.findViewById(R.id.product_name);
			holder.specifications = (TextView) convertView.findViewById(R.id.specifications);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.categoryIcon = (ImageView) convertView.findViewById(R.id.categoryIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Product product = getItem(position);
		holder.name.setText(product.getProductName());
		holder.specifications.setText(product.getSpecname());
		// The unit price text is appended unchanged after the yuan sign, e.g. "12.50" becomes
		// "￥12.50".
		holder.price.setText("￥" + product.getUnitprice());
		holder.num.setText(product.getAmount());
		// Both outcomes set visibility, so a reused gift row can't keep the mark. Calling equals
		// on the literal also handles a null type, which hides the mark.
		holder.categoryIcon.setVisibility("2".equals(product.getProductType()) ? View.VISIBLE : View.GONE);

		// The placeholder stays until the loader has the image; a ready bitmap is shown at once.
		holder.image.setImageResource(R.drawable.loading);
		// Placeholder first, then the load, so a reused row never shows the image of the product
		// it held before.
		Bitmap bmp = mImgLoader.load(product.getProductimaeurl(), holder.image);
		if (bmp != null) {
			holder.image.setImageBitmap(bmp);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView specifications;
		TextView price;
		TextView num;
		ImageView categoryIcon;
	}
}
