/*
 * Binds shopping-cart rows for either goods or gifts. For goods, it lets the user delete a row or
 * change its quantity while the shared isEditMode flag is on. Each change goes to the server
 * through the host activity's HTTP API. The matching callback then cancels the progress dialog,
 * asks ShopcarActivity to reload the cart, and mirrors the change into the local ShopcarManager
 * store and the cart badge count. The context is cast to BaseActivity and ShopcarActivity, so the
 * adapter needs a ShopcarActivity as its host.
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

import com.syrevik.app.BaseActivity;
import com.syrevik.app.R;
import com.syrevik.app.ShopcarActivity;
import com.syrevik.app.database.ShopcarManager;
import com.syrevik.app.http.request.ShopcarEditDeleteListRequest;
import com.syrevik.app.http.request.ShopcarEditSubmitListRequest;
import com.syrevik.app.http.response.ShopcarEditDeleteListResponse;
import com.syrevik.app.http.response.ShopcarEditSubmitListResponse;
import com.syrevik.app.pojo.ProductShopcar;
import com.syrevik.app.pojo.ShopCarGoodsItemInfo;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.util.List;

import yek.event.EventHelp;

public class ShopcarEditGoodsItemAdapter extends BaseAdapter{

	/**
	 * setItemValue only handles these two values. With any other listType, a row keeps the
	 * visibility states from the layout or from the row it was recycled from.
	 */
	public static final int LIST_GIFT_TYPE = 1;
	public static final int LIST_GOODS_TYPE = 2;
	private Context context;
	private List<ShopCarGoodsItemInfo> goodsList;
	private LayoutInflater mInflater;
	/**
	 * Static, so every instance shares one edit flag. setItemValue reads it on each bind, so rows
	 * change mode only when they are bound again.
	 */
	public static boolean isEditMode = false;
	/**
	 * This field is overwritten on every getView. The click listeners capture the holder passed
	 * into setItemValue, not this field.
	 */
	ViewHolder holder = null;
	private int listType;
	BitmapAsyncLoader mImgLoader ;
	private ShopcarManager shopcarManager;
	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}
	
	/**
	 * With a null context every field stays null. getCount then returns 0 and getView returns
	 * null.
	 */
	public  ShopcarEditGoodsItemAdapter(Context context,List<ShopCarGoodsItemInfo> goodsListInfos,BitmapAsyncLoader mImgLoader,int type){
		if (context != null) {
			this.context = context;
			goodsList = goodsListInfos;
			mInflater = LayoutInflater.from(context);
			this.mImgLoader = mImgLoader;
			this.listType = type;
			shopcarManager = new ShopcarManager(context);
		}
	}
	/**
	 * A null list counts as empty.
	 */
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	public Object getItem(int position) {
		return goodsList == null ? null : goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(mInflater == null || goodsList == null){
			return null;	
		}
		holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shopcar_item_edit_list, null);
			holder = new ViewHolder();
			holder.itemDelete = (TextView) convertView.findViewById(R.id.shopcar_delete);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goodsColor = (TextView) convertView.findViewById(R.id.goods_color);
			holder.memberPrice = (TextView) convertView.findViewById(R.id.member_price);
			holder.goodsNumber = (TextView) convertView.findViewById(R.id.goods_num);
			holder.goodsImg = (ImageView) convertView.findViewById(R.id.item_cart_icon);
			holder.goodsNumTextView = (TextView)convertView.findViewById(R.id.goods_num_gift);
			holder.choosedNumbe = (TextView)convertView.findViewById(R.id.choosed_number);
			holder.itemTip = (ImageView)convertView.findViewById(R.id.shopcar_tip);
			holder.isSupportCODText = (TextView)convertView.findViewById(R.id.issupport_cod);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setItemValue(holder, goodsList.get(position));
		return convertView;
	}

	/**
	 * Sends the delete and shows the progress dialog. Only the callback cancels the dialog. The
	 * ProductShopcar snapshot carries the ids, name and quantity that the callback needs for the
	 * event log and the local-store delete.
	 */
	private void doDeleteRequest(final ViewHolder holder,ShopCarGoodsItemInfo goodsItem) {
		ShopcarEditDeleteListRequest request = new ShopcarEditDeleteListRequest();
		request.setProductId(goodsItem.getProductId());
		request.setCartId(goodsItem.getCartId());
		request.setProductspecId(goodsItem.getProductSpecId());
		ProductShopcar product=new ProductShopcar(); 
		product.setProductId(goodsItem.getProductId());
		product.setProductSpecId(goodsItem.getProductSpecId());	
		product.setProductName(goodsItem.getProductName());
		product.setQty(goodsItem.getNumber());
		((BaseActivity)context).getApp().getHttpAPI().request(request, new ShopcarDeleteCallback(product));
		((BaseActivity)context).showProgressDialog();
	}

	/**
	 * Sets every child's visibility on each bind, so a recycled row never keeps the previous
	 * item's edit controls. When the image path is empty or the loader returns null, the ImageView
	 * keeps whatever it showed before.
	 */
	private void setItemValue(final ViewHolder holder,final ShopCarGoodsItemInfo goodsItem) {
		if (goodsItem.getImagePath() != null && !"".equals(goodsItem.getImagePath())) {
			Bitmap icon = mImgLoader.load(goodsItem.getImagePath(), holder.goodsImg);
			if (icon != null) {
				holder.goodsImg.setImageBitmap(icon);
			}
		} 
		holder.goodsName.setText(goodsItem.getProductName());
		holder.goodsColor.setText(goodsItem.getProductSpecName());
		holder.memberPrice.setText("￥"+goodsItem.getUnitPrice());
		holder.goodsNumTextView.setText(goodsItem.getNumber());
		holder.choosedNumbe.setText(goodsItem.getNumber());
		// The COD label is visible by default. Only an explicit "Y" in goods mode hides it, and
		// gift rows always hide it.
		holder.isSupportCODText.setVisibility(View.VISIBLE);
		if (listType == LIST_GOODS_TYPE) {
			holder.goodsNumTextView.setVisibility(View.VISIBLE);
			if (isEditMode) {
				holder.itemDelete.setVisibility(View.VISIBLE);
				holder.goodsNumTextView.setVisibility(View.INVISIBLE);
				holder.choosedNumbe.setVisibility(View.VISIBLE);
				holder.itemTip.setVisibility(View.INVISIBLE);
				
				if("N".equals(goodsItem.getIsSupportCOD())){
					holder.isSupportCODText.setVisibility(View.VISIBLE);
				}else if("Y".equals(goodsItem.getIsSupportCOD())){
					holder.isSupportCODText.setVisibility(View.GONE);
				}
				
				//添加删除事件
				holder.itemDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Captures this row's item, so deleting sends that item's cart, product
						// and spec ids.
						doDeleteRequest(holder,goodsItem);
					}
				});

				// The number dialog writes the chosen quantity into this row's choosedNumbe view.
				// The activity's shared confirm button gets a new listener on every open, so
				// confirming always updates the row that opened the dialog last.
				holder.choosedNumbe.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((ShopcarActivity)context).showNumberDialog(holder.choosedNumbe);
						((ShopcarActivity)context).all.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								((ShopcarActivity)context).numberDialog.cancel();
								
								((ShopcarActivity)context).showProgressDialog();
								// The progress dialog is already shown at this point, so
								// doUpdateRequest does not show one itself. ShopcarSumbitCallback
								// cancels it.
								doUpdateRequest(holder, goodsItem);
								
							}
						});
					}

				});

			} else {
				// Outside edit mode the quantity is read-only: the delete control and the editable
				// count are hidden, and the tip icon is shown.
				if("N".equals(goodsItem.getIsSupportCOD())){
					holder.isSupportCODText.setVisibility(View.VISIBLE);
				}else if("Y".equals(goodsItem.getIsSupportCOD())){
					holder.isSupportCODText.setVisibility(View.GONE);
				}
				holder.itemDelete.setVisibility(View.INVISIBLE);
				holder.goodsNumTextView.setVisibility(View.VISIBLE);
				holder.itemTip.setVisibility(View.VISIBLE);
				holder.choosedNumbe.setVisibility(View.INVISIBLE);
			}
		} else if (listType == LIST_GIFT_TYPE) {
			// Gift rows never get edit controls, even when isEditMode is true.
			holder.itemDelete.setVisibility(View.INVISIBLE);
			holder.isSupportCODText.setVisibility(View.GONE);
			holder.goodsNumTextView.setVisibility(View.VISIBLE);
			holder.itemTip.setVisibility(View.VISIBLE);
			holder.choosedNumbe.setVisibility(View.INVISIBLE);
		}
	}

	static class ViewHolder {
		TextView itemDelete;
		TextView itemUpdate;
		TextView goodsName;
		TextView goodsColor;
		TextView memberPrice;
		TextView goodsNumber;
		TextView choosedNumbe;
		TextView isSupportCODText;
		ImageView goodsImg;
		TextView goodsNumTextView;
		ImageView itemTip;
	}
	
	//更新购买数量
		private void doUpdateRequest(final ViewHolder holder,final ShopCarGoodsItemInfo goods) {
			// The quantity is taken from the text the number dialog wrote into choosedNumbe,
			// trimmed. The same string goes both to the server and to the callback's snapshot.
			ShopcarEditSubmitListRequest request = new ShopcarEditSubmitListRequest();
			request.setProductId(goods.getProductId());
			request.setProductType(goods.getProductTp());
			request.setCartId(goods.getCartId());
			request.setQty(holder.choosedNumbe.getText().toString().trim());
			request.setSpecificationCode(goods.getProductSpecId());
			ProductShopcar product=new ProductShopcar(goods.getProductId(),goods.getProductSpecId(), holder.choosedNumbe.getText().toString().trim());
			((BaseActivity)context).getApp().getHttpAPI().request(request, new ShopcarSumbitCallback(product));
		}
	/**
	 * Handles the delete result. All three paths cancel the progress dialog, and only success
	 * touches the local store.
	 */
	private class ShopcarDeleteCallback implements ApiCallback<ShopcarEditDeleteListResponse>{
		ProductShopcar product ;
		ShopcarDeleteCallback(ProductShopcar product){
			this.product=product;
		}
		@Override
		public void onSuccess(ShopcarEditDeleteListResponse response) {
			((BaseActivity)context).cancelProgressDialog();
			// Builds a pipe-separated event string: previous activity id, quantity, name and spec
			// id. For example, quantity "2", name "Tea" and spec "S1" give "<prevActId>|2|Tea|S1".
			String parm = EventHelp.previousActId+"|"+ product.getQty()+"|"+product.getProductName()+"|"+product.getProductSpecId();
			EventHelp.eventClick(context, parm);
			((ShopcarActivity)context).doRequest();
			((ShopcarActivity)context).doRequest();
			// The local store and the badge count change only if the local store holds this
			// product and spec pair. drawShopCarNum runs in either case.
			if(shopcarManager.queryId(product.getProductId(), product.getProductSpecId())){
				shopcarManager.delete(product);
				((ShopcarActivity)context).getApp().setShopCarNum(shopcarManager.query());	
				((ShopcarActivity)context).drawShopCarNum();
			}			
			((ShopcarActivity)context).drawShopCarNum();
		}

		@Override
		public void onFail(ShopcarEditDeleteListResponse response) {
			((ShopcarActivity)context).showDialog("温馨提示", response.getDesc());
			((BaseActivity)context).cancelProgressDialog();
		}

		@Override
		public void onException(ApiException e) {
			((BaseActivity)context).cancelProgressDialog();
			((ShopcarActivity)context).showDialog("温馨提示", "连接网络异常！请检查是否正确连接");
		}
	}
	
	/**
	 * Handles the quantity update result. Success and failure both ask the activity to reload the
	 * cart through doRequest.
	 */
	public class ShopcarSumbitCallback implements ApiCallback<ShopcarEditSubmitListResponse>{
		ProductShopcar product ;
		public ShopcarSumbitCallback(ProductShopcar product){
			this.product=product;
		}
		@Override
		public void onSuccess(ShopcarEditSubmitListResponse response) {
			((ShopcarActivity)context).cancelProgressDialog();
			((ShopcarActivity)context).doRequest();
			if(shopcarManager.queryId(product.getProductId(), product.getProductSpecId())){
				// parseInt requires the trimmed quantity to be an integer string. update returns
				// the number of rows it changed.
				int num=shopcarManager.update(product.getProductId(), product.getProductSpecId(), Integer.parseInt(product.getQty()));
				// The badge count is recomputed from the store only when at least one row changed.
				if(num>0){
					((ShopcarActivity)context).getApp().setShopCarNum(shopcarManager.query());	
					((ShopcarActivity)context).drawShopCarNum();
				}		
			}	
			((ShopcarActivity)context).drawShopCarNum();
		}

		/**
		 * On failure the cart is reloaded before the server's description is shown.
		 */
		@Override
		public void onFail(ShopcarEditSubmitListResponse response) {
			((ShopcarActivity)context).doRequest();
			((ShopcarActivity)context).cancelProgressDialog();
			((ShopcarActivity)context).showDialog("温馨提示", response.getDesc());
		}

		@Override
		public void onException(ApiException e) {
			((ShopcarActivity)context).cancelProgressDialog();
			((ShopcarActivity)context).showDialog("温馨提示", "连接网络异常！请检查是否正确连接");
		}
	}
}
