/*
 * Binds Brand items to rows of the layout the caller passes in. A row is inflated and its
 * brand_icon and name views are looked up only when the list hands in no view to reuse. Reused
 * rows take those views back from the holder set as their tag. Images come from the shared
 * BitmapAsyncLoader, keyed by each brand's low-definition URL.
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
import com.syrevik.app.pojo.Brand;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.util.List;

/**
 * Brand rows: the brand's low-definition image and its title. The row layout comes from the
 * caller.
 */
public class BrandAdapter extends ArrayAdapter<Brand> {

	private Context mContext;
	private int mRes;
	private BitmapAsyncLoader mImgLoader;

	public BrandAdapter(Context context, int textViewResourceId,
			List<Brand> objects, BitmapAsyncLoader imgLoader) {
		super(context, textViewResourceId, objects);

		mContext = context;
		// Kept because getView inflates this layout itself and never calls ArrayAdapter's own view
		// building.
		mRes = textViewResourceId;
		mImgLoader = imgLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the layout parameters of the row's root aren't resolved against
			// the list.
			convertView = LayoutInflater.from(mContext).inflate(mRes, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.brand_icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			// Every row this adapter inflates is tagged above, so a reused row carries a holder.
			holder = (ViewHolder) convertView.getTag();
		}

		Brand brand = getItem(position);
		holder.name.setText(brand.getTitle());

		// The placeholder stays until the loader has the image; a ready bitmap is shown at once.
		holder.icon.setImageResource(R.drawable.loading);
		// Setting the placeholder first matters for reused rows, which would otherwise keep the
		// previous brand's image.
		Bitmap bmp = mImgLoader.load(brand.getLDUrl(), holder.icon);
		if (bmp != null) {
			holder.icon.setImageBitmap(bmp);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
