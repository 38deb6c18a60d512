/*
 * Lists the products of the current seckill session, which is the clock hour containing the
 * server's gen time, and counts down to the top of the next hour. doRequest fetches the list. On
 * success, the callback stores the items and server time, shows the session window, starts the
 * countdown and selects the current-session tab. A Timer thread moves its own clock forward a
 * second per tick and sends message 5. The handler shows the time left; once the clock passes the
 * end, it cancels the timer and requests the list again, which repeats the cycle.
 */
package com.syrevik.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevik.app.adapter.SecListAdapter;
import com.syrevik.app.http.request.GetSecProductListRequest;
import com.syrevik.app.http.response.GetSecProductListResponse;
import com.syrevik.app.pojo.SecProductListItem;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import yek.event.EventHelp;

public class SecListActivity extends BaseActivity {
	private ArrayList<SecProductListItem> mList = new ArrayList<SecProductListItem>();
	private ListView mProductView;
	private SecListAdapter mAdapter;
	private TextView nextBuyButton, nowBuyButton, remainingTime, secNowTime;
	/**
	 * 0 selects the current session and 1 the next one; the value is passed to the adapter and
	 * decides which tab is highlighted.
	 */
	private int sessionTab = 0;
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DateFormat nowDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private String serverTime, endTime, startTime;
	private Date startDate, endDate, nowDate;
	private Calendar calendar;
	private Timer timer;
	private String timeStr;
	private final static String TAG = "SecListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seckill_layout);
		initTitleBar();
		initToolbar();
		initBodyBar();
		// This progress dialog is dismissed by loadProductView after a success, or by either
		// failure callback.
		showProgress();
		doRequest();
	}
	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "限时秒杀");
	}
	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tick thread so it no longer posts messages, or triggers new requests, after
		// the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void doRequest() {
		final GetSecProductListRequest request = new GetSecProductListRequest();
		getApp().getHttpAPI().request(request, new SecListCallBack());

	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}

		});
		action.setText("秒杀规则");
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SecRulesActivity.class);
				intent.putExtra("from", INTENT_VALUE);
				startActivity(intent);

			}

		});
		title.setText("秒杀");
	}
	@Override
	public void initBodyBar() {
		super.initBodyBar();
		secNowTime = (TextView) findViewById(R.id.secNowTime);
		nextBuyButton = (TextView) findViewById(R.id.nextBuyButton);
		nowBuyButton = (TextView) findViewById(R.id.nowBuyButton);
		mProductView = (ListView) findViewById(R.id.secListview);
		remainingTime = (TextView) findViewById(R.id.remainingTime);
		nextBuyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sessionTab = 1;
				loadProductView(serverTime, sessionTab);
			}
		});
		nowBuyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sessionTab = 0;
				loadProductView(serverTime, sessionTab);
			}
		});
	}
	/**
	 * Highlights the chosen tab, shows the countdown and session window only for the current
	 * session, rebuilds the adapter and dismisses the progress dialog.
	 */
	private void loadProductView(String time, int sessionTab) {
		if (sessionTab == 0) {
			remainingTime.setVisibility(View.VISIBLE);
			secNowTime.setVisibility(View.VISIBLE);
			nowBuyButton.setBackgroundResource(R.drawable.order_left_selected);
			nowBuyButton.setTextColor(Color.WHITE);

			nextBuyButton.setBackgroundResource(R.drawable.order_right_normal);
			nextBuyButton.setTextColor(Color.BLACK);
		} else {
			remainingTime.setVisibility(View.GONE);
			secNowTime.setVisibility(View.GONE);
			nowBuyButton.setBackgroundResource(R.drawable.order_left_normal);
			nowBuyButton.setTextColor(Color.BLACK);

			nextBuyButton.setBackgroundResource(R.drawable.order_right_selected);
			nextBuyButton.setTextColor(Color.WHITE);
		}
		// A new adapter is built on every tab switch, so the sessionTab and time apply to every
		// row of the shared mList.
		mAdapter = new SecListAdapter(getApplicationContext(), mList, mProductView, time, sessionTab, getApp().getImgLoader());
		mProductView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		cancelProgress();
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				// Once the local clock passes the end of the hour, the clock stops and the list is
				// requested again. Success restarts the timer from the new server time.
				if (nowDate.after(endDate)) {
					timer.cancel();
					doRequest();
				} else {
					remainingTime.setText("本场还有" + timeStr + " 结束");
				}
				break;
			default:
				break;
			}
		};
	};

	private class SecListCallBack implements ApiCallback<GetSecProductListResponse> {

		@Override
		public void onSuccess(GetSecProductListResponse response) {
			// mList is replaced only when the response carries items; otherwise the previous items
			// stay in place.
			if (response.getProductListItems() != null) {
				mList = new ArrayList<SecProductListItem>();
				mList.addAll(response.getProductListItems());
			}
			try {
				// The window runs from the gen time's hour to the following hour and is read
				// through Date's deprecated getters: an hour of 14 shows 14:00:00 - 15:00:00.
				Date date = nowDateFormat.parse(response.getGenTime());
				System.out.print(date);
				secNowTime.setText("本场秒杀时间：" + (date.getMonth() + 1) + "月" + date.getDate() + "日" + date.getHours() + ":00:00"
						+ " - " + (date.getMonth() + 1) + "月" + date.getDate() + "日" + (date.getHours() + 1) + ":00:00");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// serverTime has to be set before startCountdown, because the end time is derived from
			// it.
			serverTime = response.getGenTime();
			startCountdown();
			// Each successful response resets the screen to the current-session tab.
			loadProductView(response.getGenTime(), 0);
		}

		@Override
		public void onFail(GetSecProductListResponse response) {
			cancelProgress();
			alertDialog("温馨提示", response.getDesc());
		}

		@Override
		public void onException(ApiException e) {
			cancelProgress();
			alertDialog("温馨提示", "网络异常，请稍后再试");
		}
	}
	/**
	 * Same breakdown as the details screen, with hours never wrapped at a day. For example,
	 * 1,830,000 ms gives hour 0, min 30 and s 1830 % 60 = 30, so the result is 0小时30分30秒.
	 */
	private static String formatCountdown(Date nowDate, Date spaceDate) {
		long remainingMillis = spaceDate.getTime() - nowDate.getTime();
		int day = (int) (remainingMillis / (1000 * 60 * 60) / 24);
		int hour = (int) (remainingMillis / (1000 * 60 * 60));
		int min = (int) (remainingMillis / (1000 * 60) - hour * 60);
		int s = (int) (remainingMillis / 1000 % 60);
		return new StringBuilder().append(hour).append("小时")
				.append(min).append("分").append(s).append("秒").toString();
	}
	private void startCountdown() {
		calendar = new GregorianCalendar();
		// An empty server time sets only the ended text, and no timer starts.
		if (serverTime.equals("")) {
			timeStr = "已结束";
		} else {
			try {
				// the session ends at the start of the next hour
				endTime = serverTime.substring(0, 8) + String.format("%02d", Integer.parseInt(serverTime.substring(8, 10)) + 1)
						+ "0000";
				// endTime keeps the first eight characters, adds one to the two hour digits with
				// zero padding, and zeroes minutes and seconds. An hour field of 09 gives 10
				// followed by 0000, which then parses with the same 14-digit pattern.
				endDate = nowDateFormat.parse(endTime);
				nowDate = nowDateFormat.parse(serverTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Cancelling any earlier timer leaves a single tick thread when the list is fetched
			// again after a session ends.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					calendar.setTime(nowDate);
					calendar.add(Calendar.SECOND, 1);
					nowDate = calendar.getTime();
					// timeStr changes only before the end. At the end instant the previous text
					// stays for one tick; the next tick falls after endDate, so the handler
					// requests the list again.
					if (nowDate.before(endDate)) {
						timeStr = formatCountdown(nowDate, endDate);
					}
					handler.sendEmptyMessage(5);
				}
			}, 0, 1000);
		}
	}
}
