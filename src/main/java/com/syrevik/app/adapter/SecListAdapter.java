/*
 * Shows a flash-sale product list in a ListView. The constructor splits the server's items by end
 * time into items buyable now and items not yet on sale, then binds one of the two lists according
 * to sessionTab. timeCompare must run after serverTime is set, because it parses that string for
 * every item. getView fills a cached row holder with the image, the name and two whole-number
 * prices, and sets the buy button from the stock count. Tapping the image or an enabled button
 * opens SecDetailsActivity with the item's fields and the server time as extras.
 */
package com.syrevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevik.app.R;
import com.syrevik.app.SecDetailsActivity;
import com.syrevik.app.pojo.SecProductListItem;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SecListAdapter extends BaseAdapter {
	/**
	 * Item end times use this spaced pattern, while serverTime must be a 14-digit string with no
	 * separators. A string in the wrong pattern makes parse throw ParseException.
	 */
	private DateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DateFormat nowDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * endDate, nowDate and calendar are scratch values that timeCompare overwrites for each item.
	 * After construction they hold only the last item's values.
	 */
	private Date endDate;
	private Date nowDate;
	/**
	 * Both lists are filled once, by timeCompare in the constructor. Neither list changes after
	 * that.
	 */
	private ArrayList<SecProductListItem> nowBuyList = new ArrayList<SecProductListItem>();
	private ArrayList<SecProductListItem> notBuyList = new ArrayList<SecProductListItem>();
	/**
	 * Points to nowBuyList or notBuyList, not to the list passed in. getCount, getItem and getView
	 * all read through this reference.
	 */
	private ArrayList<SecProductListItem> itemList;
	private Context mContext;
	private BitmapAsyncLoader mImgLoader;
	private ListView listView;
	private Calendar calendar;
	private int sessionTab = 0;
	private String serverTime;
	/** 价格格式化 */
	private NumberFormat numFormat; 
	private Date startDate;
	
	
	public SecListAdapter(Context context, ArrayList<SecProductListItem> itemList, ListView listView,String time,int sessionTab,BitmapAsyncLoader mImgLoader) {
		this.mContext = context;
		// Must be assigned before timeCompare runs, because timeCompare parses serverTime for each
		// item.
		this.serverTime = time;
		timeCompare(itemList);
		this.sessionTab = sessionTab;
		// A sessionTab of 0 shows the buyable list; any other value shows the upcoming list. getView
		// reads the same sessionTab to pick the button state.
		if (sessionTab == 0){
			this.itemList = nowBuyList;
		}else{
			this.itemList = notBuyList;
		}
		this.listView = listView;
		// Prices show no decimals and use the default locale's grouping. For example, 1299.6 shows
		// as 1,300 in an English locale.
		numFormat = NumberFormat.getInstance(); 
		numFormat.setMinimumFractionDigits(0);
		numFormat.setMaximumFractionDigits(0);
		this.mImgLoader = mImgLoader;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are stable only while the list does not
		// change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int current = position;
		LimitView limitView;
		
		// A recycled row already carries its LimitView in its tag, so the child views are looked
		// up only once per inflated row.
		if (convertView == null) {
			limitView = new LimitView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.seclist_item, null);
			limitView.productImg = (ImageView) convertView.findViewById(R.id.every_image_listview);
			limitView.descriptionText = (TextView) convertView.findViewById(R.id.desInfo );
			limitView.formerlyValue = (TextView) convertView.findViewById(R.id.priceText);
			limitView.currentValue = (TextView) convertView.findViewById(R.id.secPriceText);
			limitView.shopButton = (Button) convertView.findViewById(R.id.rushBuyBtn);
			
			convertView.setTag(limitView);
		} else {
			limitView = (LimitView) convertView.getTag();
		}
		
		// A recycled row may still show another item's bitmap. The loading drawable is set
		// whenever the loader returns nothing at once, so the old image does not linger.
		String imgUrl = itemList.get(position).getProductImaeurl();
		if(imgUrl != null) {
			Bitmap producImg = mImgLoader.load(imgUrl, limitView.productImg);
			if(producImg != null) {
				limitView.productImg.setImageBitmap(producImg);
			}else {
				limitView.productImg.setImageResource(R.drawable.loading);
			}
		}else {
			limitView.productImg.setImageResource(R.drawable.loading);
		}
		
		limitView.descriptionText.setText(itemList.get(position).getProductName());
		
		String price = itemList.get(position).getMemberPrice();
		String sellPrice = itemList.get(position).getLimitPrice();
		// Both prices must be numeric strings. Float.valueOf throws on null or non-numeric text.
		limitView.currentValue.setText("￥"+numFormat.format( Float.valueOf(sellPrice)));
		limitView.formerlyValue.setText("￥"+numFormat.format(Float.valueOf(price)));
		// Setting the strike-through flag replaces all other paint flags on the
		// original price.
		limitView.formerlyValue.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// The listener is set again on every bind so that it captures this row's position rather
		// than the position the recycled view was first built for.
		limitView.productImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("productId", itemList.get(current).getProductId());
				intent.putExtra("from", 1);
				intent.putExtra("endTime", itemList.get(position).getEndTime());
				intent.putExtra("name", itemList.get(position).getProductName());
				intent.putExtra("num", itemList.get(position).getNum());
				intent.putExtra("limitPrice", itemList.get(position).getLimitPrice());
				intent.putExtra("serverTime", serverTime);
				intent.putExtra("startTime", itemList.get(position).getStartTime());
				
				intent.setClass(mContext, SecDetailsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);	
			}
		});
		
		if (sessionTab == 0){
			// A null or empty stock count is treated the same as zero stock, giving a disabled
			// sold-out button.
			if(itemList.get(position).getNum() != null && !"".equals(itemList.get(position).getNum())){
				// parseInt requires an integer string. A count such as "3" enables buying, while
				// "0" or a negative value shows sold out.
				if (Integer.parseInt(itemList.get(position).getNum()) > 0){
					limitView.shopButton.setText("立即抢购");
					limitView.shopButton.setTextColor(Color.WHITE);
					limitView.shopButton.setEnabled(true);
					limitView.shopButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("productId", itemList.get(current).getProductId()); 
							intent.putExtra("from", 1);
							intent.putExtra("endTime", itemList.get(position).getEndTime());
							intent.putExtra("name", itemList.get(position).getProductName());
							intent.putExtra("limitPrice", itemList.get(position).getLimitPrice());
							intent.putExtra("num", itemList.get(position).getNum());
							intent.putExtra("serverTime", serverTime);
							intent.putExtra("startTime", itemList.get(position).getStartTime());
							intent.setClass(mContext, SecDetailsActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);					
						}
					});
				}else{
					limitView.shopButton.setText("已售空");
					limitView.shopButton.setBackgroundResource(R.drawable.big_button_normal);
					limitView.shopButton.setEnabled(false);
				}
			}else{
				limitView.shopButton.setText("已售空");
				limitView.shopButton.setBackgroundResource(R.drawable.big_button_normal);
				limitView.shopButton.setEnabled(false);
			}
		}else{
			// Items in the upcoming list always get a disabled button, whatever their stock.
			limitView.shopButton.setText("尚未开卖");
			limitView.shopButton.setTextColor(Color.BLACK);
			limitView.shopButton.setBackgroundResource(R.drawable.big_button_normal);
			limitView.shopButton.setEnabled(false);
		}
		
		return convertView;
	}
	/**
	 * The row holder is stored as the convertView tag, so getView can reuse it for recycled rows.
	 */
	private class LimitView {
		ImageView productImg;
		TextView descriptionText;
		TextView formerlyValue;
		TextView currentValue;
		Button shopButton;
	}
	
	/**
	 * Runs once, from the constructor, and appends each item to at most one of the two lists. The
	 * order within each list follows the input order.
	 */
	private void timeCompare(ArrayList<SecProductListItem> mList){
		for (int i = 0 ; i < mList.size(); i++){
			// A fresh calendar is needed for each item because the calendar is shifted in place
			// below.
			calendar = new GregorianCalendar();
			try {
				endDate = endDateFormat.parse(mList.get(i).getEndTime());
				// serverTime is parsed again for every item and gives the same instant each time.
				nowDate = nowDateFormat.parse(serverTime);
				calendar.setTime(nowDate);
				calendar.add(Calendar.SECOND, 1); 
				nowDate = calendar.getTime();
				// From here calendar holds the top of the hour after next. This session's items end
				// before it.
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.add(Calendar.HOUR_OF_DAY, 2);
			} catch (ParseException e) {
				// A parse failure is only printed; the comparison below still runs with whatever
				// endDate and nowDate hold.
				e.printStackTrace();
			}
			// An item goes to nowBuyList if it ends after server time plus one second and before the
			// top of the hour after next, with the date counted. Example: server 14:30:00 and end
			// 14:50:00 or 15:00:00 is buyable now, and an end at 00:00 of the next day is buyable at
			// 23:30. End 16:00:00, or 15:00:00 of a later day, is not yet on sale. Items that have
			// already ended land in neither list and are dropped.
			if(nowDate.before(endDate) && endDate.before(calendar.getTime())){
				nowBuyList.add(mList.get(i));
			}else if( nowDate.before(endDate) && !endDate.before(calendar.getTime())){
				notBuyList.add(mList.get(i));
			}
		}
	}
}
