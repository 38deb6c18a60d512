/*
 * Backs a list of shopping-cart rows: getView reuses a recycled row view when one is given,
 * otherwise inflates one and caches its child views in a ViewHolder kept as the view's tag.
 * setItemValue then fills the name, spec, quantity, unit price and image of the item at that
 * position. Images come from the injected BitmapAsyncLoader.
 */
package com.syrevik.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevik.app.R;
import com.syrevik.app.pojo.ShopCarGoodsItemInfo;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.util.List;

public class ShopcarGoodsItemAdapter extends BaseAdapter {

	private List<ShopCarGoodsItemInfo> goodsList;
	private LayoutInflater mInflater;
	private BitmapAsyncLoader mImgLoader;
	private Context context;

	public ShopcarGoodsItemAdapter(Context context,
			List<ShopCarGoodsItemInfo> goodsList, BitmapAsyncLoader mImgLoader) {
		// With a null context no field is set, so getCount reports 0 and getView returns null.
		if (null != context) {
			this.context = context;
			this.goodsList = goodsList;
			this.mInflater = LayoutInflater.from(context);
			this.mImgLoader = mImgLoader;
		}
	}

	/* 这个函数将被ListView用来获取总共的条目数 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return goodsList == null ? 0 : goodsList.size();
	}

	/* 返回指定位置的条目 */
	@Override
	public Object getItem(int position) {
		// Positions outside 0..size-1 throw from List.get; only a null list yields null.
		return goodsList == null ? null : goodsList.get(position);
	}

	/* 以位置作为条目的id */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * 当ListView加载每个列表条目时，都会调用getView()， position参数指明当前加载条目对应的索引。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Loads the item layout for each row in the list

		if (null == mInflater || null == goodsList) 
			return null;
		// The holder saves a findViewById lookup for each child every time a recycled row is shown
		// again.
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			// Inflated with no parent, so the row's layout parameters come from the list view when
			// it is attached.
			view = mInflater.inflate(R.layout.shopcar_item_list, null);
			holder = new ViewHolder();
			holder.goodsName = (TextView) view.findViewById(R.id.goods_name);
			holder.goodsColor = (TextView) view.findViewById(R.id.goods_color);
			holder.memberPrice = (TextView) view
					.findViewById(R.id.member_price);
			holder.goodsNumber = (TextView) view.findViewById(R.id.goods_num);
			holder.goodsImg = (ImageView) view
					.findViewById(R.id.item_cart_icon);
			// The tag is set only on newly inflated views; recycled views already carry their
			// holder from that first pass.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ShopCarGoodsItemInfo goodsItem = goodsList.get(position);
		setItemValue(holder, goodsItem);

		return view;
	}

	private void setItemValue(ViewHolder holder,
			ShopCarGoodsItemInfo goodsItem) {
		// With a null or empty path the image view is left as it was, and the loader is not
		// called.
		if (goodsItem.getImagePath() != null
				&& !"".equals(goodsItem.getImagePath())) {
			Bitmap icon = mImgLoader.load(goodsItem.getImagePath(),
					holder.goodsImg);
			// Only a bitmap returned at once is set here; a null return leaves the image view as
			// it is.
			if (icon != null) {
				holder.goodsImg.setImageBitmap(icon);
			}
		}
		holder.goodsName.setText(goodsItem.getProductName());
		holder.goodsColor.setText(goodsItem
				.getProductSpecName());
		
		holder.goodsNumber.setText(goodsItem.getNumber());
		// For example, a unit price of 59.9 is shown as ￥59.9.
		holder.memberPrice.setText("￥" + goodsItem.getUnitPrice());
	}

	/* class ViewHolder 用来存放每一个列表条目的view 对象 */
	static class ViewHolder {
		TextView goodsName;
		TextView goodsColor;
		TextView memberPrice;
		TextView goodsNumber;
		ImageView goodsImg;
	}

}
