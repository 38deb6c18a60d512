/*
 * Shows the account menu tab: it asks for a login, links to orders, addresses, help and about, and
 * can log the user out. If the app has no logged-in user at start, login() opens UserLoginActivity
 * for a result; a success refreshes the cart count, and a cancel whose extra names this screen's
 * component closes it. initPages runs on each resume, so the welcome text and logout row follow
 * the current login. Logout asks for confirmation, sends the stored user name and password through
 * the HTTP API, and on success clears the credentials, broadcasts ACTION_LOGOUT, empties the local
 * cart and closes the screen.
 */
package com.syrevik.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevik.app.database.ShopcarManager;
import com.syrevik.app.http.request.LogoutRequest;
import com.syrevik.app.http.response.LogoutResponse;
import com.syrevik.app.yaodian.ActivityManagerTool;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import yek.event.EventHelp;

public class MoreActivity extends BaseActivity {

	private static final String TAG = "MoreActivity";
	private static final int DIALOG_LOGOUT = 0;
	/**
	 * Sent as a broadcast after a successful logout so components registered for this action can
	 * react.
	 */
	public static final String ACTION_LOGOUT = "com.syrevik.app.MoreActivity.ACTION_LOGOUT";

	private TextView welcome;
	private TextView myOrder;
	private TextView addressManager;
	private TextView about;
	private TextView help;
	private TextView logout;

	private ShopcarManager shopcarManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		initTitleBar();
		initToolbar();
		shopcarManager = new ShopcarManager(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "更多");
		// Checked on each start, so the login screen opens whenever this tab becomes visible with
		// no user logged in.
		if (!getApp().isLogin()) {
			login();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult is delivered before onResume, so a login that has just finished already
		// shows in the welcome text built here.
		initPages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		title.setText("更多");
		action.setVisibility(View.INVISIBLE);
		back.setVisibility(View.INVISIBLE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_LOGOUT:
			builder.setMessage("确定要退出登录？")
					.setCancelable(false)
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									logout();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			break;
		default:
			break;
		}
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UserLoginActivity.REQUEST_LOGIN is the request code that login() uses. Results for any
		// other request code are ignored.
		if (requestCode == UserLoginActivity.REQUEST_LOGIN) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				getShopcarNum();
				break;
			case Activity.RESULT_CANCELED:
				if (data != null) {
					// Only a cancel whose extra matches this screen's component name closes it;
					// any other value leaves the screen open.
					if (data.getStringExtra(UserLoginActivity.EXTRA_LOGIN_CANCELED).equals(
							MoreActivity.this.getComponentName().toString()))
						MoreActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	}

	private void initPages() {
		welcome = (TextView) findViewById(R.id.welcome);

		// The four link rows are looked up and wired once, while welcome and logout are fetched on
		// every call because their text depends on the login state.
		if (myOrder == null) {
			myOrder = (TextView) findViewById(R.id.my_order);
			myOrder.setOnClickListener(this);
		}
		if (addressManager == null) {
			addressManager = (TextView) findViewById(R.id.my_address);
			addressManager.setOnClickListener(this);
		}
		if (about == null) {
			about = (TextView) findViewById(R.id.about);
			about.setOnClickListener(this);
		}
		if (help == null) {
			help = (TextView) findViewById(R.id.help);
			help.setOnClickListener(this);
		}

		logout = (TextView) findViewById(R.id.logout);
		// When no user is logged in, the logout row keeps its layout text and gets no listener
		// here.
		if (getApp().isLogin()) {
			welcome.setText("您好，" + getApp().getUserName() + "欢迎回来！");
			logout.setOnClickListener(this);
			logout.setText("注销账户 " + getApp().getUserName());
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, before this screen's own ids are checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.logout:
			showDialog(DIALOG_LOGOUT);
			break;
		case R.id.my_order:
			Intent intentMyOrder = new Intent();
			intentMyOrder.setClass(this, MyOrderActivity.class);
			// 5 is the from value this screen puts in every intent it starts, including the login
			// request.
			intentMyOrder.putExtra("from", 5);
			startActivity(intentMyOrder);
			break;
		case R.id.my_address:
			Intent intentAddressManger = new Intent();
			intentAddressManger.setClass(this, AddressListActivity.class);
			intentAddressManger.putExtra("from", 5);
			startActivity(intentAddressManger);
			break;
		case R.id.help:
			Intent intentHelp = new Intent(
					getApplicationContext(), HelpActivity.class);
			intentHelp.putExtra("from", 5);
			startActivity(intentHelp);
			break;
		case R.id.about:
			Intent intentAbout = new Intent(getApplicationContext(),
					AboutActivity.class);
			intentAbout.putExtra("from", 5);
			startActivity(intentAbout);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back jumps to IndexActivity through the activity manager instead of the default back
			// handling.
			ActivityManagerTool.getActivityManager().backIndex(this,
					IndexActivity.class);
		}
		return false;
	}

	public void login() {
		Intent intent = new Intent(getApplicationContext(),
				UserLoginActivity.class);
		intent.putExtra("from", 5);
		startActivityForResult(intent, UserLoginActivity.REQUEST_LOGIN);
	}

	public void logout() {
		showProgress();
		LogoutRequest request = new LogoutRequest();
		// The credentials come from the application state; the progress shown above is cancelled
		// in each of the three callback branches.
		request.setUserid(getApp().getUserName());
		request.setPassword(getApp().getUserPwd());
		getApp().getHttpAPI().request(request, new LogoutCallBack());
	}

	private class LogoutCallBack implements ApiCallback<LogoutResponse> {

		@Override
		public void onSuccess(LogoutResponse response) {
			cancelProgress();
			getApp().setUserName("");
			getApp().setUserPwd("");
			sendBroadcast(new Intent(ACTION_LOGOUT));
			// The cart rows are deleted before the count is read again, so the count stored in the
			// app and drawn on the badge comes from the emptied table.
			shopcarManager.delete();
			getApp().setShopCarNum(shopcarManager.query());
			drawShopCarNum();
			MoreActivity.this.finish();
		}

		@Override
		public void onFail(LogoutResponse response) {
			cancelProgress();
			// Without a description from the server, a failure only hides the progress and shows
			// nothing else.
			if (response.getDesc() != null) {
				Toast.makeText(getApplicationContext(), response.getDesc(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onException(ApiException e) {
			cancelProgress();
			Toast.makeText(getApplicationContext(), "注销用户出现异常：", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}

	}

}
