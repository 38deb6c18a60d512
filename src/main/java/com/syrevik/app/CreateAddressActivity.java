/*
 * Collects a new delivery address from a form and submits it through the HTTP API. The save button
 * runs collectContent, which checks the fields in a fixed order and returns null after a toast for
 * the first failing rule. doRequest sends only a non-null AddressInfo. The region is not typed:
 * tapping the summary opens AddressDialogView, and changeAddress is the only setter of the
 * province, city and area fields that collectContent requires.
 */
package com.syrevik.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevik.app.http.callback.AddressAddOrUpdateCallback;
import com.syrevik.app.http.request.AddressAddOrUpdateRequest;
import com.syrevik.app.pojo.AddressInfo;
import com.syrevik.app.view.AddressDialogView;

import yek.event.EventHelp;

public class CreateAddressActivity extends BaseActivity {

	private EditText consigneeText;
	private EditText addressDetail;
	private EditText zipCode;
	private EditText fixedTeleare;
	private EditText fixedTel;
	private EditText fixedExt;
	private TextView addressSimple;
	private EditText mobileNumber;
	private Button deleteBtn;

	/**
	 * Set only through changeAddress; provinceName must be non-empty before saving.
	 */
	private String provinceName;
	private String cityName;
	private String areaName;

	private ClickListener listener = new ClickListener();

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
		// DEBUG Regist Activity
		EventHelp.eventDirect(this, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// DEBUG Regist Activity
		EventHelp.setPreviousActivitytId(this);
	}

	private void initPage() {
		back.setText("返回");
		back.setOnClickListener(listener);

		deleteBtn = (Button) findViewById(R.id.delete_address);
		// The layout's delete button is hidden and gets no listener on this screen.
		deleteBtn.setVisibility(View.GONE);

		title.setText("新建地址");
		action.setText("保存");
		action.setOnClickListener(listener);

		consigneeText = (EditText) findViewById(R.id.consignee_text);
		addressSimple = (TextView) findViewById(R.id.address_simple);
		addressDetail = (EditText) findViewById(R.id.address_detail);
		zipCode = (EditText) findViewById(R.id.zip_code);
		mobileNumber = (EditText) findViewById(R.id.mobile_number);

		addressSimple.setOnClickListener(listener);

		fixedTeleare = (EditText) findViewById(R.id.fixed_telarea);
		fixedTel = (EditText) findViewById(R.id.fixed_tel);
		fixedExt = (EditText) findViewById(R.id.fixed_ext);
	}

	/**
	 * Shows the three names joined by commas, e.g. A,B,C, and keeps them for the AddressInfo; the
	 * three location ids are accepted but not stored.
	 */
	public void changeAddress(String provinceName, String plocationId,
			String cityName, String clocationId, String areaName,
			String alocationId) {
		addressSimple.setText(provinceName + "," + cityName + "," + areaName);

		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
	}

	/**
	 * Returns null as soon as one check fails, so only the first problem is reported.
	 */
	private AddressInfo collectContent() {
		AddressInfo addressInfo = null;
		String consignee = consigneeText.getText().toString();
		String adsDetail = addressDetail.getText().toString();
		String zip = zipCode.getText().toString();
		String mobileNum = mobileNumber.getText().toString();
		String teleare = fixedTeleare.getText().toString();
		String tel = fixedTel.getText().toString();
		String ext = fixedExt.getText().toString();

		if (consignee == null || "".equals(consignee)) {
			Toast.makeText(CreateAddressActivity.this, "收货人是必填项，请重新填入", Toast.LENGTH_LONG).show();
			return addressInfo;
		}
		if ((mobileNum == null) || ("".equals(mobileNum))) {
			// 手机号是必填项，请重新填入
			Toast.makeText(CreateAddressActivity.this, "手机号是必填项，请重新填入",
					Toast.LENGTH_LONG).show();
			return addressInfo;
		}

		// Accepted mobile lengths are 11 to 16 characters inclusive; 10 or 17 characters are
		// rejected.
		if (mobileNum.equals("") || mobileNum.length() < 11
				|| mobileNum.length() > 16) {
			// 手机号格式输入错误，请重新填入
			Toast.makeText(CreateAddressActivity.this, "手机号格式输入错误，请重新填入",
					Toast.LENGTH_LONG).show();
			return addressInfo;
		}
		// Area code and number go together: both empty passes, and both filled passes only with an
		// area code of at most 4 and a number of at most 8 characters. One filled without the
		// other is rejected, e.g. area "010" with an empty number.
		if (("".equals(teleare) && "".equals(tel))
				|| (!"".equals(teleare) && teleare.length() <= 4
						&& !"".equals(tel) && tel.length() <= 8)) {
		} else {
			// 区号：最多4个号码；固定电话：最多8个号码
			Toast.makeText(this, "区号：最多4个号码；固定电话：最多8个号码",
					Toast.LENGTH_LONG).show();
			return addressInfo;
		}

		// The extension is length-checked only when both area code and number are filled;
		// otherwise it is passed on unchecked.
		if (!"".equals(teleare) && !"".equals(tel) && ext != null
				&& !"".equals(ext) && ext.length() > 4) {
			Toast.makeText(this, "分机号：最多4个号码", Toast.LENGTH_LONG)
					.show();
			return addressInfo;
		}
		if ((provinceName == null) || ("".equals(provinceName))) {
			// 地区是必填项，请重新填入
			Toast.makeText(CreateAddressActivity.this, "地区是必填项，请重新填入",
					Toast.LENGTH_LONG).show();
			return addressInfo;
		}
		if (zip == null || "".equals(zip)) {
			// 邮编是必填项，请重新填入
			Toast.makeText(CreateAddressActivity.this, "邮编是必填项，请重新填入",
					Toast.LENGTH_LONG).show();
			return addressInfo;
		}
		// Length is the only format check on the zip code.
		if (zip.length() != 6) {
			// 邮编必须是6位，请重新填入
			Toast.makeText(CreateAddressActivity.this, "邮编必须是6位，请重新填入",
					Toast.LENGTH_LONG).show();
			return addressInfo;
		}
		if (adsDetail == null || "".equals(adsDetail)) {
			// 详细地址是必填项，请重新填入
			Toast.makeText(CreateAddressActivity.this, "详细地址是必填项，请重新填入",
					Toast.LENGTH_LONG).show();
			return addressInfo;
		}

		addressInfo = new AddressInfo(null, consignee, provinceName, cityName,
				areaName, adsDetail, zip, teleare, tel, mobileNum, "Y", ext);
		return addressInfo;
	}

	/**
	 * A null argument means validation failed and its toast is already shown, so nothing is sent.
	 * The progress dialog is shown after the request is dispatched, and the callback is given this
	 * activity.
	 */
	private void doRequest(AddressInfo addressInfo) {
		if (addressInfo != null) {
			AddressAddOrUpdateRequest request = new AddressAddOrUpdateRequest();
			request.setAddressInfo(addressInfo);
			getApp().getHttpAPI().request(request,
					new AddressAddOrUpdateCallback(this));
			showProgressDialog();
		}
	}

	public class ClickListener implements View.OnClickListener {

		public void onClick(View view) {
			AddressDialogView addressDialogView;
			int id = view.getId();
			switch (id) {
			case R.id.address_simple:
				// Preloads the dialog with fixed name and code values before showing it.
				addressDialogView = AddressDialogView
						.getInstance(CreateAddressActivity.this);
				addressDialogView.setAddressValue("北京", "01", "北京市", "0101",
						"昌平区", "010101");
				addressDialogView.show();
				break;
			case R.id.back:
				CreateAddressActivity.this.finish();
				break;
			case R.id.action:
				AddressInfo addressInfo = collectContent();
				doRequest(addressInfo);
				break;
			default:
				break;
			}
		}

	}
}
