/*
 * Lets the user edit a shipping address passed in the intent under "addressinfo", or fill in a new
 * one, then save or delete it through the app's HTTP API. initPage wires the back, save, delete
 * and region views to one ClickListener and fills the form from the loaded AddressInfo when there
 * is one. Saving runs collectContent, which returns null after a toast on the first failed check,
 * and doRequest sends only a non-null result with an AddressAddOrUpdateCallback. The three region
 * name fields are shared state: they start at defaults, are overwritten from the loaded address or
 * by changeAddress, and are read when the address is built. Deleting asks for confirmation first;
 * DeleteAddressAppCall closes the screen on success and shows a dialog on failure or exception.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevik.app.http.callback.AddressAddOrUpdateCallback;
import com.syrevik.app.http.request.AddressAddOrUpdateRequest;
import com.syrevik.app.http.request.DeleteAddressRequest;
import com.syrevik.app.http.response.DeleteAddressResponse;
import com.syrevik.app.pojo.AddressInfo;
import com.syrevik.app.view.AddressDialogView;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import yek.event.EventHelp;

public class UpdateAddressActivity extends BaseActivity {

	private ClickListener listener = new ClickListener();

	private Button deleteBtn;

	private EditText consigneeText;
	private TextView addressSimple;
	private EditText addressDetail;
	private EditText zipCode;
	private EditText mobileNumber;

	private EditText fixedTeleare;
	private EditText fixedTel;
	private EditText fixedExt;

	/**
	 * The region names start at fixed defaults, so a new address has a region even if the picker
	 * is never used; collectContent reads these fields, not the label text.
	 */
	private String provinceName = "北京";
	private String cityName = "北京市";
	private String areaName = "昌平区";

	/**
	 * Null when the intent has no "addressinfo" extra; in that case the delete button does nothing
	 * and a save sends a null address id.
	 */
	private AddressInfo addressInfo;

	private TextView isDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dealaddress_layout);
		initTitleBar();
		initToolbar();
		initPage();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	private void initPage() {
		back.setText("返回");
		back.setOnClickListener(listener);

		title.setText("地址详情");
		action.setText("保存");
		action.setOnClickListener(listener);

		deleteBtn = (Button) findViewById(R.id.delete_address);
		deleteBtn.setOnClickListener(listener);

		consigneeText = (EditText) findViewById(R.id.consignee_text);
		addressSimple = (TextView) findViewById(R.id.address_simple);
		addressDetail = (EditText) findViewById(R.id.address_detail);
		zipCode = (EditText) findViewById(R.id.zip_code);
		mobileNumber = (EditText) findViewById(R.id.mobile_number);
		addressSimple.setOnClickListener(listener);

		fixedTeleare = (EditText) findViewById(R.id.fixed_telarea);
		fixedTel = (EditText) findViewById(R.id.fixed_tel);
		fixedExt = (EditText) findViewById(R.id.fixed_ext);

		addressInfo = (AddressInfo) this.getIntent().getSerializableExtra("addressinfo");
		if (addressInfo != null) {
			consigneeText.setText(addressInfo.getReceiver());

			provinceName = addressInfo.getProvince();
			cityName = addressInfo.getCity();
			areaName = addressInfo.getDistrict();
			// The label joins province, city and district with commas, e.g. "北京,北京市,昌平区", in the
			// same format that changeAddress writes.
			addressSimple.setText(new StringBuilder().append(addressInfo.getProvince()).append(",").append(addressInfo.getCity()).append(",")
					.append(addressInfo.getDistrict()));

			addressDetail.setText(addressInfo.getAddress());
			zipCode.setText(addressInfo.getZip());
			mobileNumber.setText(addressInfo.getMobileno());

			fixedTeleare.setText(addressInfo.getTelarea());
			fixedTel.setText(addressInfo.getTel());
			fixedExt.setText(addressInfo.getExt());
		}
	}

	/**
	 * Takes a picked region and keeps only the three names, for the label and the next save; the
	 * province, city and area ids are ignored.
	 */
	public void changeAddress(String provincename, String provinceId, String cityname, String cityId, String areaname, String areaId) {
		addressSimple.setText(new StringBuilder().append(provincename).append(",").append(cityname).append(",").append(areaname));

		this.provinceName = provincename;
		this.cityName = cityname;
		this.areaName = areaname;
	}

	/**
	 * A null listener still shows its button, which just closes the dialog when tapped.
	 */
	public void showDialog(String titleStr, String contentStr, DialogInterface.OnClickListener sureClick, DialogInterface.OnClickListener negateClick) {
		new AlertDialog.Builder(UpdateAddressActivity.this).setTitle(titleStr).setMessage(contentStr).setPositiveButton("确定", sureClick).setNegativeButton("取消", negateClick)
				.show();
	}

	/**
	 * Validates the form fields and builds the address, or returns null after showing a hint.
	 */
	private AddressInfo collectContent() {
		AddressInfo ad = null;
		String consignee = consigneeText.getText().toString();
		String adsDetail = addressDetail.getText().toString();
		String zip = zipCode.getText().toString();
		String mobileNum = mobileNumber.getText().toString();

		String teleare = fixedTeleare.getText().toString();
		String tel = fixedTel.getText().toString();
		String ext = fixedExt.getText().toString();

		// The checks run in order and only the first failing one shows a toast, so the user fixes
		// one field per save attempt.
		if (consignee == null || "".equals(consignee)) {
			Toast.makeText(UpdateAddressActivity.this, "收货人是必填项，请重新填入", Toast.LENGTH_LONG).show();
		} else if (mobileNum == null || "".equals(mobileNum)) {
			Toast.makeText(UpdateAddressActivity.this, "手机号是必填项，请重新填入", Toast.LENGTH_LONG).show();
		} else if ("".equals(mobileNum) || mobileNum.length() < 11 || mobileNum.length() > 16) {
			Toast.makeText(UpdateAddressActivity.this, "手机号格式不正确，请重新填入", Toast.LENGTH_LONG).show();
		} else if (!("".equals(teleare) && "".equals(tel)) && ("".equals(teleare) || teleare.length() > 4 || "".equals(tel) || tel.length() > 8)) {
			Toast.makeText(UpdateAddressActivity.this, "区号：最多4个号码；固定电话：最多8个号码", Toast.LENGTH_LONG).show();
		} else if (!"".equals(teleare) && !"".equals(tel) && (ext != null && !"".equals(ext) && ext.length() > 4)) {
			Toast.makeText(UpdateAddressActivity.this, "分机号：最多4个号码", Toast.LENGTH_LONG).show();
		} else if (provinceName == null || "".equals(provinceName)) {
			Toast.makeText(UpdateAddressActivity.this, "地区是必填项，请重新填入", Toast.LENGTH_LONG).show();
		} else if (zip == null || "".equals(zip)) {
			Toast.makeText(UpdateAddressActivity.this, "邮编是必填项，请重新填入", Toast.LENGTH_LONG).show();
		} else if (zip.length() != 6) {
			Toast.makeText(UpdateAddressActivity.this, "邮编必须是6位，请重新填入", Toast.LENGTH_LONG).show();
		} else if (adsDetail == null || "".equals(adsDetail)) {
			Toast.makeText(UpdateAddressActivity.this, "详细地址是必填项，请重新填入", Toast.LENGTH_LONG).show();
		} else {
			// Reuses the loaded address id so the save applies to that record; without an address
			// from the intent the id is null and the save adds one. Every save passes the constant "Y".
			ad = new AddressInfo(addressInfo != null ? addressInfo.getAddressId() : null, consignee, provinceName, cityName, areaName, adsDetail, zip, teleare, tel, mobileNum, "Y", ext);
		}

		// Null means a check failed and its toast is already showing.
		return ad;
	}

	/**
	 * Does nothing for a null address, because collectContent has already told the user what is
	 * wrong. Otherwise the progress dialog is shown once the request has been handed to the HTTP
	 * API.
	 */
	private void doRequest(AddressInfo ad) {

		if (ad != null) {
			AddressAddOrUpdateRequest request = new AddressAddOrUpdateRequest();
			request.setAddressInfo(ad);

			getApp().getHttpAPI().request(request, new AddressAddOrUpdateCallback(this));
			showProgressDialog();
		}

	}

	/**
	 * One listener serves all clickable views and chooses the action by view id.
	 */
	public class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back:
				finish();
				break;
			case R.id.action:
				// Validation and sending are split, and doRequest skips the null that a failed
				// check returns.
				AddressInfo ad = collectContent();
				doRequest(ad);
				break;
			case R.id.delete_address:
				// Deleting is only possible for an address that came from the intent; for a new
				// address the tap is ignored.
				if (addressInfo != null)
					showDialog("温馨提示", "确定是否删除地址？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DeleteAddressRequest request = new DeleteAddressRequest();
							// Deletes by the id of the address loaded from the intent, not by
							// anything typed into the form.
							request.setAddressid(addressInfo.getAddressId());
							getApp().getHttpAPI().request(request, new DeleteAddressAppCall());
							showProgressDialog();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
				break;
			case R.id.address_simple:
				// The picker is always preset with the same literal names and ids, whatever region
				// the form currently holds.
				AddressDialogView addressDialogView = AddressDialogView.getInstance(UpdateAddressActivity.this);
				addressDialogView.setAddressValue("北京市", "01", "北京市", "0101", "昌平区", "010101");
				addressDialogView.show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 删除地址回调
	 */
	public class DeleteAddressAppCall implements ApiCallback<DeleteAddressResponse> {

		/**
		 * A successful delete hides the progress dialog and closes this screen.
		 */
		@Override
		public void onSuccess(DeleteAddressResponse result) {
			cancelProgressDialog();
			UpdateAddressActivity.this.finish();
		}

		@Override
		public void onFail(DeleteAddressResponse result) {
			// Shows the server's description with only a confirm button, and the screen stays open
			// so the user can try again.
			showDialog("温馨提示", result.getDesc(), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}, null);
			cancelProgressDialog();
		}

		@Override
		public void onException(ApiException e) {
			// Network or parsing errors show a fixed connection message; the address is left
			// unchanged.
			showDialog("温馨提示", "连接网络异常！请检查是否正确连接", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}, null);
			cancelProgressDialog();
		}
	}

}
