/*
 * Runs the account registration screen and then logs the new user in automatically. The title
 * bar's action button calls doRequest, which validates the form and sends a RegisterRequest
 * handled by RegisterCallback. On success, the overridden actionAlertDialog shows a confirmation
 * whose OK button calls doLogin, and LoginCallback then stores the credentials and finishes the
 * activity. The field references set in initBodyBar are read again by both callbacks, so onCreate
 * must run initBodyBar before any request can start.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevik.app.http.request.LoginRequest;
import com.syrevik.app.http.request.RegisterRequest;
import com.syrevik.app.http.response.LoginResponse;
import com.syrevik.app.http.response.RegisterResponse;
import com.syrevik.app.manager.UserManager;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;
import com.britenix.android.library.tools.DefaultTools;

import yek.event.EventHelp;

/**
 * 用户注册界面
 */
public class UserRegisterActivity extends BaseActivity {

	private static final String TAG = UserRegisterActivity.class
			.getSimpleName();

	private static final boolean DEBUG = false;

	/** 是否已经注册成功，需要自动登录 */
	public static final String AUTO_LOGIN = "success";
	/** 登录是否被取消标志 */
	public static final String EXTRA_LOGIN_CANCELED = "isCancel";
	public static final int REQUEST_REGISTER = 41728;
	private LinearLayout registLayout;
	private EditText idEdit;
	private EditText pwdEdit;
	private CheckBox checkBox;
	private EditText spwdEdit;
	private EditText telEdit;
	private EditText emailEdit;
	private TextView rulesLink;
	/**
	 * Created in onCreate and used only for local input checks, by doRequest before registering
	 * and by doLogin before logging in.
	 */
	private UserManager userManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userregister_layout);
		initTitleBar();
		initToolbar();
		initBodyBar();

		userManager = new UserManager();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		title.setText("注册账号");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		action.setText("注册");
		// The action button is the only trigger for registration.
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doRequest();
			}
		});
	}

	@Override
	public void initBodyBar() {
		registLayout = (LinearLayout) findViewById(R.id.registLayout);
		idEdit = (EditText) findViewById(R.id.idEdit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		spwdEdit = (EditText) findViewById(R.id.spwdEdit);
		telEdit = (EditText) findViewById(R.id.telEdit);
		emailEdit = (EditText) findViewById(R.id.emailEdit);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		rulesLink = (TextView) findViewById(R.id.text);
		rulesLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						RegisterRulesActivity.class);
				intent.putExtra("from", INTENT_VALUE);
				startActivity(intent);
			}
		});
	}

	public void doRequest() {
		// Checks run in a fixed order and only the first failure is shown: registerCheck returns
		// an empty string when id and password pass, then phone, email and the agreement box are
		// tested. For example, a valid id and password with phone "123" stops at the phone check
		// and shows the phone-number message.
		String msg = userManager.registerCheck(idEdit.getText().toString()
				.trim(), pwdEdit.getText().toString().trim(), spwdEdit
				.getText().toString().trim(), false, false);
		if (!"".equals(msg)) {
			alertDialog("温馨提示", msg);
		} else if (!DefaultTools.isCellPhoneNumber(telEdit.getText().toString()
				.trim())) {
			msg = "手机号码不正确！";
			alertDialog("温馨提示", msg);
		} else if (!DefaultTools.isEmail(emailEdit.getText().toString().trim())) {
			msg = "邮箱格式不正确！";
			alertDialog("温馨提示", msg);
		} else if (!checkBox.isChecked()) {
			alertDialog("温馨提示", "您必须先同意《耀点100会员协议》，才能提交注册信息。");
		} else {
			// Each field is read and trimmed again here, so the request carries the same values
			// that were validated; registertype is always "phone".
			RegisterRequest request = new RegisterRequest();
			request.setUserid(idEdit.getText().toString().trim());
			request.setPassword(pwdEdit.getText().toString().trim());
			request.setPhoneno(telEdit.getText().toString().trim());
			request.setEmail(emailEdit.getText().toString().trim());
			request.setRegistertype("phone");
			getApp().getHttpAPI().request(request, new RegisterCallback());
			// Every path in RegisterCallback cancels this dialog, so each outcome must keep
			// calling cancelProgressDialog().
			showProgressDialog();
		}
	}

	/**
	 * Success does not log in directly but goes through actionAlertDialog, so automatic login
	 * waits until the user taps OK.
	 */
	private class RegisterCallback implements ApiCallback<RegisterResponse> {

		@Override
		public void onSuccess(RegisterResponse response) {
			cancelProgressDialog();
			actionAlertDialog("提示", "注册成功");

		}

		@Override
		public void onFail(RegisterResponse response) {
			cancelProgressDialog();
			// Shows the server's own description of why registration was refused.
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onException(ApiException e) {
			cancelProgressDialog();
			Toast.makeText(getApplicationContext(), "注册出现异常",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The alert branch runs whenever loginCheck returns a non-empty message; otherwise the request
	 * is built from the current contents of the id and password fields.
	 */
	public void doLogin(String userId, String pwd) {
		String msg = userManager.loginCheck(userId, pwd, false, false);
		LoginRequest loginRequest = new LoginRequest();
		if (!"".endsWith(msg)) {
			alertDialog("温馨提示", msg);
		} else {
			loginRequest.setUserid(idEdit.getText().toString().trim());
			loginRequest.setPassword(pwdEdit.getText().toString().trim());
			getApp().getHttpAPI().request(loginRequest, new LoginCallback());
			showLoginProgressDialog();
		}

	}

	/**
	 * Every outcome finishes the activity, but only success calls setResult. Any other outcome
	 * leaves the default RESULT_CANCELED for a caller that started this screen for a result.
	 */
	private class LoginCallback implements ApiCallback<LoginResponse> {

		@Override
		public void onSuccess(LoginResponse response) {
			// Stores the trimmed user name, and the trimmed password passed through
			// DefaultTools.sha, in the application's preferences before returning AUTO_LOGIN true.
			getApp().setUserName(idEdit.getText().toString().trim());
			getApp().setUserPwd(
					DefaultTools.sha(pwdEdit.getText().toString().trim()));
			progressDialog.cancel();
			Intent intent = new Intent();
			intent.putExtra(AUTO_LOGIN, true);
			setResult(RESULT_OK, intent);
			finish();

		}

		@Override
		public void onFail(LoginResponse response) {
			progressDialog.cancel();
			Toast.makeText(getApplicationContext(), "自动登录失败",
					Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onException(ApiException e) {
			progressDialog.cancel();
			Toast.makeText(getApplicationContext(), "自动登录出现",
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	protected void actionAlertDialog(String title, String des) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(title);
		adb.setMessage(des);
		adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				doLogin(idEdit.getText().toString().trim(), pwdEdit.getText()
						.toString().trim());
			}
		});
		adb.show();
	}
}
