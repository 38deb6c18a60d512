/*
 * Binds a product's size options into rows showing only the size text, and lets a tap select one
 * size. Each row's holder carries the specification id, styling follows the item's isSelected
 * flag, and a click rewrites the flags on the shared list. On a click the activity receives
 * updateInventory for the selected item and then updateSize with the tapped id and shown text.
 */
package com.syrevik.app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrevik.app.ProductDetailsActivity;
import com.syrevik.app.R;
import com.syrevik.app.pojo.ProductSpecification;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.util.List;

public class ProductDetailsSizeAdapter extends ArrayAdapter<ProductSpecification> {
	/**
	 * Typed as the product details screen because clicks call its updateInventory and updateSize.
	 */
	private ProductDetailsActivity mContext;
	private List<ProductSpecification> mItems;
	private int mRes;
	private BitmapAsyncLoader mImgLoader;			// 图片下载器
	/**
	 * Overwritten on every getView, so it holds only the size of the row bound last.
	 */
	private String sizeName;		// 尺码
	

	public ProductDetailsSizeAdapter(ProductDetailsActivity context,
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
		// Inflated once per new row; recycled rows bring their holder in the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(mRes, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductSpecification bean = mItems.get(position);
		String name = bean.getName();			// 取出尺寸的具体字串
			try {
				// e.g. "红色／XL" gives "XL". Without "／", or with a null name, the split throws and
				// the row shows no size.
				sizeName = name.split("／")[1];		// 将尺寸字串割成2份
			} catch (Exception e) {
				sizeName = "";
			}
		viewHolder.getName().setText(sizeName);						// 设置分成2份的后一份作为尺码的内容
		viewHolder.name.setTag(convertView);							// 将convertView赋值给viewHolder的name
		// The click listener gets the id only from this holder, through the view's tag.
		viewHolder.setSpecificatioId(mItems.get(position).getId());	// 设置规格id
		/**************  设置哪个尺码选中  *******************************/
		if (mItems.get(position).isSelected) {
			// Selected styling is applied only while the text is still black, so an already
			// highlighted row is left unchanged.
			if (viewHolder.name.getCurrentTextColor() == Color.BLACK) {
				viewHolder.name.setTextColor(0xffd12e6f);
				convertView.setBackgroundResource(R.drawable.color_selected);
			}
		}else {
			// Unselected rows are always reset, which undoes a highlight left on a recycled view.
			viewHolder.name.setTextColor(Color.BLACK);
			convertView.setBackgroundResource(R.drawable.color_normal);
		}
		/********************************************************************/
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder tag = (ViewHolder) v.getTag();
				/**************  设置哪个尺码选中  *******************************/
				for (int i = 0; i < mItems.size(); i++) {
					// Flags are rewritten item by item, and the inventory callback below fires
					// inside this same loop.
					mItems.get(i).setSelected(mItems.get(i).getId() == tag.getSpecificatioId());
					if (mItems.get(i).isSelected) {
						// Sends the inventory of each item that ends up selected; with one match
						// that is the tapped size's stock.
						mContext.updateInventory(tag.getSpecificatioId(), mItems.get(i).getInventory());
					}
				}
				/********************************************************************/
				
				mContext.updateSize(tag.getSpecificatioId(), tag.getName().getText().toString());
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


		/******  id ********/
		public TextView getId() {
			return id;
		}


		/******  尺寸显示 ********/
		public TextView getName() {
			if (name == null)
			name = (TextView) base.findViewById(R.id.product_size);
			return name;
		}


		/******  库存 ********/
		public TextView getInventory() {
			return inventory;
		}

	}
	
}
