/*
 * Lists Invoice records, each row showing the invoice content and an icon. getView reuses the
 * ViewHolder kept in a row's tag and, on every call, sets a click listener on the icon that opens
 * UpdateInvoiceActivity with the invoice's id and content as extras. With a null context the
 * fields stay unset, so getCount returns 0 and getView returns null.
 */
package com.syrevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevik.app.R;
import com.syrevik.app.UpdateInvoiceActivity;
import com.syrevik.app.pojo.Invoice;

import java.util.List;

public class InvoiceListAdapter extends BaseAdapter {

	private Context context;
	private List<Invoice> invoices;
	private LayoutInflater mInflater;

	static class ViewHolder {
		private TextView invoiceContext;
		private ImageView itemIcon;
	}

	public InvoiceListAdapter(Context context, List<Invoice> invoiceList) {
		if (context != null) {
			this.context = context;
			this.invoices = invoiceList;
			mInflater = LayoutInflater.from(context);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return invoices == null ? 0 : invoices.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// An out-of-range position throws, as List.get does.
		return invoices == null ? null : invoices.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	public static int positionCheck = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (mInflater != null && invoices != null) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflated with no parent, so the root element's layout params from the XML are
				// not applied.
				view = mInflater.inflate(R.layout.invoice_item_list, null);
				holder = new ViewHolder();
				holder.invoiceContext = (TextView) view
						.findViewById(R.id.invocie_context);
				holder.itemIcon = (ImageView) view.findViewById(R.id.item_icon);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.invoiceContext.setText(invoices.get(position).getContent());
			// The listener is replaced on each bind, so a recycled icon opens the invoice now at
			// this position; id and content are read from the list only when it is clicked.
			holder.itemIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,UpdateInvoiceActivity.class);
					intent.putExtra("id", invoices.get(position).getId());
					intent.putExtra("content", invoices.get(position).getContent());
					context.startActivity(intent);
				}
			});
		}
		return view;
	}

}
