/*
 * Binds product color options into rows that show a swatch image and the color name, and lets a
 * tap make one color the selected one. getView reads each ProductSpecification, loads the first
 * image URL through the shared BitmapAsyncLoader, styles the row by its isSelected flag and
 * installs a click listener. The listener rewrites isSelected on every item of the shared list,
 * then reports the picked id and name to ProductDetailsActivity through updateColor and then
 * updateSubSpecView.
 */
package com.syrevik.app.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevik.app.ProductDetailsActivity;
import com.syrevik.app.R;
import com.syrevik.app.pojo.ProductSpecification;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.util.List;

public class ProductDetailsColorAdapter extends ArrayAdapter<ProductSpecification> {
	/**
	 * Typed as the product details screen rather than a plain Context, because clicks call its
	 * updateColor and updateSubSpecView.
	 */
	private ProductDetailsActivity mContext;
	/**
	 * Also passed to the superclass; the click listener changes the selection flags of its items
	 * in place.
	 */
	private List<ProductSpecification> mItems;
	private int mRes;
	private BitmapAsyncLoader mImgLoader;			// 图片下载器
	/**
	 * Holds only the name of the row bound last, since each getView overwrites it.
	 */
	private String colorName;
	

	public ProductDetailsColorAdapter(ProductDetailsActivity context,
			int textViewResourceId, List<ProductSpecification> objects, BitmapAsyncLoader imgLoader) {
		super(context, textViewResourceId, objects);

		mContext = context;
		mRes = textViewResourceId;
		mItems = objects;
		mImgLoader = imgLoader;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A new row is inflated once and its holder stored as the tag; recycled rows reuse both.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(mRes, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		ProductSpecification bean = mItems.get(position);
		// The placeholder goes in first so a recycled row does not keep the previous color's
		// swatch while the new one loads.
		viewHolder.getImage().setImageResource(R.drawable.loading);
		// The image field may hold several comma-separated URLs and only the first is used, e.g.
		// "a.jpg" from "a.jpg,b.jpg"; a null result leaves the placeholder.
		Bitmap colorImage = mImgLoader.load(bean.getImage().split(",")[0], viewHolder.getImage());
		if (colorImage != null) {
			viewHolder.getImage().setImageBitmap(colorImage);
		}
		// Splits on the full-width slash and keeps the first part, so "红色／XL" shows "红色"; a name
		// without that slash is shown whole.
		colorName = bean.getName().split("／")[0];		// 将颜色字串割成2份
		viewHolder.getName().setText(colorName);						// 设置分成2份的前一份作为颜色的内容
		viewHolder.name.setTag(convertView);							// 将convertView赋值给viewHolder的name
		// Kept on the holder because the click listener finds the row's id only through the view's
		// tag.
		viewHolder.setSpecificatioId(mItems.get(position).getId());	// 设置颜色id
		/**************  设置哪个颜色选中  *******************************/
		if (mItems.get(position).isSelected) {
			// Selected styling is applied only while the text is still black, so a row already in
			// the selected color is left as it is.
			if (viewHolder.name.getCurrentTextColor() == Color.BLACK) {
				viewHolder.name.setTextColor(0xffd12e6f);
				convertView.setBackgroundResource(R.drawable.color_selected);
			}
		}else {
			viewHolder.name.setTextColor(Color.BLACK);
			convertView.setBackgroundResource(R.drawable.color_normal);
		}
		/********************************************************************/
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder tag = (ViewHolder) v.getTag();
				/**************  设置哪个颜色选中  *******************************/
				for (int i = 0; i < mItems.size(); i++) {
					// Items whose id matches the tapped row's id are marked selected and every
					// other one is cleared, all before the activity is told.
					mItems.get(i).setSelected(mItems.get(i).getId() == tag.getSpecificatioId());
				}
				/********************************************************************/
				
				mContext.updateColor(tag.getSpecificatioId(), tag.getName().getText().toString());
				// Called after updateColor, with the same displayed name, the part before the
				// slash.
				mContext.updateSubSpecView(tag.getName().getText().toString());
				
			}
		});
		

		return convertView;
	}
	
	
	
	/**
	 *
	 * <p>Title: ViewHolder</p>
	 * <p>Description: 类似于ObjectContainer的持有类</p>
	 */
	private class ViewHolder {
		private View base;
		private ImageView image;
		private TextView id;
		private TextView name;
		private TextView inventory;
		private String specificatioId;

		public ViewHolder(View base) {
			this.base = base;
		}


		public String getSpecificatioId() {
			return specificatioId;
		}

		public void setSpecificatioId(String specificatioId) {
			this.specificatioId = specificatioId;
		}

		/******  图片图标 ********/
		public ImageView getImage() {
			if (image == null)
				image = (ImageView) base.findViewById(R.id.color_image);
			return image;
		}


		/******  id ********/
		public TextView getId() {
			return id;
		}


		/******  颜色名称 ********/
		public TextView getName() {
			if (name == null)
			name = (TextView) base.findViewById(R.id.color_text);
			return name;
		}


		/******  库存 ********/
		public TextView getInventory() {
			return inventory;
		}

	}
	
}
