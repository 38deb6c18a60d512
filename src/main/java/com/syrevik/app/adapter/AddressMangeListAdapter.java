/*
 * Binds a list of AddressInfo records to address rows and fills each row from one record. getView
 * inflates a row only when no recycled view is offered, keeps its child views in a ViewHolder
 * stored as the row's tag, and then hands that holder to setItemValue. setItemValue writes the
 * receiver, the province, city and district joined by commas, the detail address, the zip, the
 * mobile number and a fixed-line number built from area, number and extension. It also sets the
 * row's image and, outside manage mode, its click handling.
 */
package com.syrevik.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevik.app.AddressListActivity;
import com.syrevik.app.R;
import com.syrevik.app.pojo.AddressInfo;

import java.util.List;

/**
 * List of saved addresses; isManageMode decides whether each row shows an arrow or a tick that can
 * be clicked.
 */
public class AddressMangeListAdapter extends BaseAdapter {

	public static int positionCheck = 0;
	private Context context;
	private List<AddressInfo> addressInfos;
	private LayoutInflater mInflater;
	private boolean isManageMode;

	static class ViewHolder {
		TextView consigneeText;
		TextView addressSimple;
		TextView addressDetail;
		TextView zipCode;
		TextView mobileNumber;
		TextView fixedNumber;
		private TextView isDefault;
		private ImageView itemImage;
	}

	/**
	 * Fields are set only when context is non-null; otherwise addressInfos and mInflater stay
	 * null, so getCount returns 0 and getView returns null.
	 */
	public AddressMangeListAdapter(Context context,
			List<AddressInfo> addressInfos, boolean isManageMode) {
		if (context != null) {
			this.context = context;
			this.addressInfos = addressInfos;
			mInflater = LayoutInflater.from(context);
			this.isManageMode = isManageMode;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return addressInfos == null ? 0 : addressInfos.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// An out-of-range position throws, as List.get does.
		return addressInfos == null ? null : addressInfos.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// The row position doubles as its id, so an id names a different address once the list is
		// reordered.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Remains null, and is returned as null, when the inflater or the list is missing.
		View view = null;
		if (mInflater != null && addressInfos != null) {
			ViewHolder holder;
			// A recycled view must carry the ViewHolder set below; only rows inflated here
			// have one.
			if (convertView == null) {
				// Inflated with no parent, so the root element's layout params from the XML are
				// not applied.
				view = mInflater.inflate(R.layout.address_item_list_layout,
						null);
				holder = new ViewHolder();
				holder.consigneeText = (TextView) view
						.findViewById(R.id.consignee_text);
				holder.addressSimple = (TextView) view
						.findViewById(R.id.address_simple);
				holder.addressDetail = (TextView) view
						.findViewById(R.id.address_detail);
				holder.zipCode = (TextView) view.findViewById(R.id.zip_code);
				holder.mobileNumber = (TextView) view
						.findViewById(R.id.mobile_number);
				holder.fixedNumber = ((TextView) view
						.findViewById(R.id.fixed_number));
				holder.isDefault = ((TextView) view.findViewById(R.id.isDefault));
				// 设置勾选
				holder.itemImage = ((ImageView) view
						.findViewById(R.id.tick_round));

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Every field is rewritten on each call, which is what lets a recycled row show
			// another address.
			setItemValue(holder, addressInfos.get(position));

		}
		return view;
	}

	private void setDefaultCheck(ViewHolder holder, int position) {
	}

	private void setItemValue(ViewHolder holder, final AddressInfo addressInfo) {
		if (holder != null && addressInfo != null) {
			// getIsDefault must not be null here; a value other than Y or N leaves the label as
			// the recycled row last had it.
			if (addressInfo.getIsDefault().equals("Y")) {
				holder.isDefault.setVisibility(View.VISIBLE);
			} else if (addressInfo.getIsDefault().equals("N")) {
				holder.isDefault.setVisibility(View.GONE);
			}
			holder.consigneeText.setText(addressInfo.getReceiver());
			// Example: province A, city B and district C show as A,B,C; a null part is
			// concatenated as the text null.
			holder.addressSimple.setText(addressInfo.getProvince() + ","
					+ addressInfo.getCity() + "," + addressInfo.getDistrict());
			holder.addressDetail.setText(addressInfo.getAddress());
			holder.zipCode.setText(addressInfo.getZip());
			holder.mobileNumber.setText(addressInfo.getMobileno());
			// Example: area 010, number 1234 and extension 56 give 010-1234-56; without an area
			// code the field is left empty even if a number is set.
			String fixedNumber = "";
			if (addressInfo.getTelarea() != null) {
				fixedNumber += addressInfo.getTelarea() + "-"
						+ addressInfo.getTel();
				if (addressInfo.getExt() != null) {
					fixedNumber += "-" + addressInfo.getExt();
				}
			}
			holder.fixedNumber.setText(fixedNumber);
			// In manage mode no listener is attached. Otherwise a click hands this address to the
			// hosting activity, so context must be an AddressListActivity or the cast throws.
			if (isManageMode) {
				holder.itemImage.setBackgroundResource(R.drawable.arrow);
			} else {
				holder.itemImage.setBackgroundResource(R.drawable.tick_round);
				holder.itemImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((AddressListActivity) context)
								.goDealAddessInfo(addressInfo);
					}

				});
			}

		}
	}
}
