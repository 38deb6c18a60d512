/*
 * Reacts to the result of an address create or update call. On success it shows a toast matching
 * the calling screen and closes that screen. On failure it hides the progress dialog and shows an
 * alert with either the server's description or a network error message.
 */
package com.syrevik.app.http.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.syrevik.app.BaseActivity;
import com.syrevik.app.CreateAddressActivity;
import com.syrevik.app.UpdateAddressActivity;
import com.syrevik.app.http.response.AddressAddOrUpdateResponse;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

public class AddressAddOrUpdateCallback implements ApiCallback<AddressAddOrUpdateResponse>{

	private Context context;
	/**
	 * The context must be a BaseActivity, since every callback casts it to one.
	 */
	public AddressAddOrUpdateCallback(Context context){
		this.context = context;
	}
	/**
	 * Alert with one OK button that only closes the dialog.
	 */
	public void showDialog(String titleStr,String contentStr) {
		new AlertDialog.Builder(context).setTitle(titleStr).setMessage(contentStr).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
					}			
				}).show();
	}
	@Override
	public void onSuccess(AddressAddOrUpdateResponse response) {
		// A context of neither screen type gets no toast but is still closed.
		if(context instanceof UpdateAddressActivity){
			Toast.makeText(context, "更新地址成功", Toast.LENGTH_LONG).show();
		}else if(context instanceof CreateAddressActivity){
			Toast.makeText(context, "创建地址成功", Toast.LENGTH_LONG).show();			
		}
		((BaseActivity)context).cancelProgressDialog();
		((Activity)context).finish();
	}
	@Override
	public void onFail(AddressAddOrUpdateResponse response) {
		((BaseActivity)context).cancelProgressDialog();
		this.showDialog("温馨提示",response.getDesc());
		
	}
	@Override
	public void onException(ApiException e) {
		((BaseActivity)context).cancelProgressDialog();
		this.showDialog("温馨提示","连接网络异常！请检查是否正确连接");		
	}

}
