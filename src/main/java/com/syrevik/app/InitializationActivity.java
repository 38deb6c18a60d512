/*
 * Shows a start screen that sets up event tracking and the bottom-tab activity list, then makes
 * sure the application holds a weblogid before moving on to IndexActivity. Each onStart checks the
 * network: with none it shows a dialog whose only button closes the screen; otherwise getWeblogid
 * either requests an id through the application's HTTP API or, if one is already stored, goes on
 * directly. The request's callback stores a non-empty id and starts a two-second CountDownTimer
 * whose finish opens IndexActivity and closes this screen; a failure, exception or empty id shows
 * a retry dialog. The timer field is shared with onStop, which cancels it and removes every
 * dialog.
 */
package com.syrevik.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.syrevik.app.http.request.GetWeblogidRequest;
import com.syrevik.app.http.response.GetWeblogidResponse;
import com.syrevik.app.yaodian.ActivityManagerTool;
import com.syrevik.app.yaodian.ApkChecker;
import com.syrevik.app.yaodian.AppConstant;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;
import com.britenix.android.library.tools.DefaultTools;

import java.text.ParseException;

import yek.event.EventHelp;

public class InitializationActivity extends Activity {

	private static final String TAG = "InitializtionActivity";
	private static final boolean DEBUG = false;
	private static final int DIALOG_WEBLOGID_EXCEPTION = 0;
	private static final int DIALOG_APK_EXPIRES = 1;
	private static final int DIALOG_NO_NETWORK = 2;
	/**
	 * Holds the pending delay before the jump to IndexActivity; it stays null until
	 * startIndexActivity first runs and is replaced on each later call.
	 */
	private CountDownTimer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initialization_layout);
		// Called once per creation rather than on each start; its boolean result is not used.
		setupActivityStack();
		EventHelp.setInstance(getApplicationContext(), "YOUR_APP_SOURCE",
				"2.0.3", AppConstant.SOURCE_ID,
				"YOUR_CHANNEL_ID", false);
		EventHelp.eventStartApp(this, "2.0.3");
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "");
		// The check runs on every start, so coming back to this screen without a network shows the
		// dialog again instead of reusing an earlier result.
		if (DefaultTools.isAccessNetwork(getApplicationContext())) {
			getWeblogid();
		} else {
			showDialog(DIALOG_NO_NETWORK);
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dialogs are removed, not just dismissed, so a showDialog after a restart builds them
		// afresh through onCreateDialog.
		this.removeDialog(DIALOG_WEBLOGID_EXCEPTION);
		this.removeDialog(DIALOG_APK_EXPIRES);
		this.removeDialog(DIALOG_NO_NETWORK);
		// The wait stops with the screen; the next onStart starts it again.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Every case is non-cancelable, so the back key cannot close the dialog and the user must
		// pick a button; an unknown id falls to default and still returns a dialog with no
		// message.
		switch (id) {
		case DIALOG_WEBLOGID_EXCEPTION:
			builder.setMessage("网络异常，初始化失败，是否要重试？")
					.setCancelable(false)
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Retries along the same path as onStart, a fresh request or a
									// direct jump if an id was stored meanwhile; the dialog is
									// cancelled afterwards, and a new failure shows it again.
									getWeblogid();
									dialog.cancel();
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									InitializationActivity.this.finish();
								}
							});
			break;
		case DIALOG_APK_EXPIRES:
			builder.setMessage("此apk不是正式发布产品，已过期，请联系开发人员。")
					.setCancelable(false)
					.setPositiveButton("好的",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									InitializationActivity.this.finish();
								}
							});
			break;
		case DIALOG_NO_NETWORK:
			builder.setMessage("当前没有网络连接，请检查当前网络环境").setCancelable(false)
					.setPositiveButton("好的",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									InitializationActivity.this.finish();
								}
							});
			break;
		default:
			break;
		}
		AlertDialog alert = builder.create();
		return alert;
	}

	private boolean isApkExpires() {
		ApkChecker ac = new ApkChecker(getApplicationContext());
		boolean rt = false;
		try {
			rt = ac.isApkExpires();
		} catch (ParseException e) {
			e.printStackTrace();
			rt = true;
		}
		return rt;
	}

	private void getWeblogid() {
		YaodianApplication app = (YaodianApplication) getApplication();
		if (!app.hasWeblogId()) {
			GetWeblogidRequest request = new GetWeblogidRequest();
			// The outcome is handled in GetWeblogidCallback, which either stores the id and starts
			// the timer or shows the retry dialog.
			app.getHttpAPI().request(request, new GetWeblogidCallback());
		} else {// App already has a weblogid, go straight to the index page.
			startIndexActivity();
		}
	}

	private boolean setupActivityStack() {
		ActivityManagerTool.getActivityManager().setBottomActivities(
				IndexActivity.class);
		ActivityManagerTool.getActivityManager().setBottomActivities(
				SearchActivity.class);
		ActivityManagerTool.getActivityManager().setBottomActivities(
				CategoryActivity.class);
		ActivityManagerTool.getActivityManager().setBottomActivities(ShopcarActivity.class);
		ActivityManagerTool.getActivityManager().setBottomActivities(MoreActivity.class);
		return true;
	}

	private void startIndexActivity() {

		// 2000 ms in total with 1000 ms ticks; onTick does nothing, so the screen simply stays up
		// for about two seconds before onFinish runs.
		timer = new CountDownTimer(2000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				// Activity Jump...
				Intent intent = new Intent();
				intent.setClass(InitializationActivity.this,
						IndexActivity.class);
				startActivity(intent);
				// Finishing takes this screen off the back stack, so pressing back in
				// IndexActivity does not return here.
				InitializationActivity.this.finish();
			}
		}.start();

	}

	/**
	 * GetWeblogid Api callback.
	 * 
	 */
	private class GetWeblogidCallback implements
			ApiCallback<GetWeblogidResponse> {
		public void onException(ApiException e) {
			e.printStackTrace();

			showDialog(DIALOG_WEBLOGID_EXCEPTION);
		}

		public void onFail(GetWeblogidResponse response) {
			showDialog(DIALOG_WEBLOGID_EXCEPTION);
		}

		public void onSuccess(GetWeblogidResponse response) {
			// Both the wrapper and its inner id must be present; for example, a response whose
			// inner id equals the empty string goes to the retry dialog, not the index page.
			if (response.getWeblogid() != null
					&& !response.getWeblogid().getWeblogid().equals("")) {
				YaodianApplication app = (YaodianApplication) getApplication();
				// Kept in the application, so later getWeblogid calls, from a retry or a restart,
				// skip the request and go straight to the timer.
				app.setWeblogId(response.getWeblogid());
				startIndexActivity();
			} else {
				showDialog(DIALOG_WEBLOGID_EXCEPTION);
			}
		}
	}

}
