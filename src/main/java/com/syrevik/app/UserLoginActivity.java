/*
 * Logs a user in: it checks id and password with UserManager.loginCheck, sends a LoginRequest, and
 * on success stores the user name and DefaultTools.sha of the password in the application object,
 * then returns RESULT_OK. Back, whether the title-bar button or the hardware key, returns
 * RESULT_CANCELED with the calling activity's component name under EXTRA_LOGIN_CANCELED. The
 * registration screen is opened for a result; if it returns RESULT_OK with AUTO_LOGIN true, this
 * screen also returns RESULT_OK and closes.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrevik.app.http.request.LoginRequest;
import com.syrevik.app.http.response.LoginResponse;
import com.syrevik.app.manager.UserManager;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;
import com.britenix.android.library.tools.DefaultTools;

import yek.event.EventHelp;

public class UserLoginActivity extends BaseActivity {

	private static final boolean DEBUG = false;
	private static final String TAG = "UserLoginActivity";

	public static final int REQUEST_LOGIN = 0x0000A002;

	public static final String EXTRA_LOGIN_CANCELED = "isCancel";

	private UserManager userManager;

	private LinearLayout registLayout;
	private EditText idEdit;
	private EditText pwdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.userlogin_layout);
		initTitleBar();
		initToolbar();
		initBodyBar();

		userManager = new UserManager();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, EventHelp.previousActId);

	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		title.setText("账号登录");


		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelLogin();
			}
		});

		action.setText("登录");
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are trimmed, so spaces around the id or password are never sent or
				// checked.
				doRequest(idEdit.getText().toString().trim(), pwdEdit.getText().toString().trim());
			}
		});
	}

	@Override
	public void initBodyBar() {
		registLayout = (LinearLayout) findViewById(R.id.registLayout);
		registLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), UserRegisterActivity.class);
				i.putExtra("from", INTENT_VALUE);

				UserLoginActivity.this.startActivityForResult(i, UserRegisterActivity.REQUEST_REGISTER);
			}
		});

		idEdit = (EditText) findViewById(R.id.idEdit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
	}

	public void doRequest(String idStr, String pwdStr) {
		// loginCheck returns an empty string when the input passes; any other string is the
		// message shown to the user.
		String failureCause = userManager.loginCheck(idStr, pwdStr, false, false);
		LoginRequest request = new LoginRequest();
		// "".endsWith(x) is true only when x is empty, so any non-empty cause shows the alert and
		// no request is sent.
		if (!"".endsWith(failureCause)) {
			alertDialog("温馨提示", failureCause);
		} else {
			// Reads the fields again instead of using the parameters; both are trimmed the same
			// way, so the values sent match the ones checked.
			request.setUserid(idEdit.getText().toString().trim());
			request.setPassword(pwdEdit.getText().toString().trim());
			getApp().getHttpAPI().request(request, new LoginCallback());
			showLoginProgressDialog();
		}
	}

	private class LoginCallback implements ApiCallback<LoginResponse> {

		@Override
		public void onSuccess(LoginResponse result) {
			// The credentials are read from the fields when the response arrives, so the stored
			// values are whatever the fields hold at that moment.
			getApp().setUserName(idEdit.getText().toString().trim());
			getApp().setUserPwd(DefaultTools.sha(pwdEdit.getText().toString().trim()));
			setResult(RESULT_OK);
			// The progress dialog is closed before finish on every outcome, so none of the
			// callbacks leaves it showing.
			progressDialog.cancel();
			
			
			finish();
		}

		@Override
		public void onFail(LoginResponse result) {
			progressDialog.cancel();
			Toast.makeText(getApplicationContext(), result.getDesc(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onException(ApiException e) {
			progressDialog.cancel();
			Toast.makeText(getApplicationContext(), "登录出现异常", Toast.LENGTH_SHORT).show();
		}

	}

	private void cancelLogin() {
		Intent intent = new Intent();
		// getCallingActivity is only set when this screen was started with startActivityForResult;
		// its ComponentName is passed back as text.
		intent.putExtra(EXTRA_LOGIN_CANCELED, this.getCallingActivity().toString());
		this.setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLogin();
		}
		// Returns false for every key, so the event counts as unhandled. For back, cancelLogin has
		// already set the canceled result and finished.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only registration results are handled here; a canceled registration or any other result
		// code leaves the login screen open.
		if (requestCode == UserRegisterActivity.REQUEST_REGISTER) {
			switch (resultCode) {
			case RESULT_OK:
				// Registration closes this screen only when its result carries AUTO_LOGIN set to
				// true.
				if (data != null && data.getBooleanExtra(UserRegisterActivity.AUTO_LOGIN, false)) {
					setResult(RESULT_OK);
					finish();
				}
				break;

			default:
				break;
			}

		}

	}
}
