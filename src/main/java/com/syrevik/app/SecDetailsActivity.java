/*
 * Shows a product detail page in seckill mode: the normal buy bar is replaced by a rush-buy bar
 * showing the seckill price, and a countdown updated every second tracks the sale window. Start,
 * end, name and price come from intent extras, and fetching the seckill list supplies the server's
 * gen time that starts the countdown. A Timer thread moves its own clock forward one second per
 * tick from that server time, writes nowDate and timeStr, and sends message 5. The handler then
 * sets the countdown text, button state and productStatus on the UI thread.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrevik.app.http.request.GetSecProductListRequest;
import com.syrevik.app.http.response.GetSecProductListResponse;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import yek.event.EventHelp;

public class SecDetailsActivity extends ProductDetailsActivity {
	private LinearLayout normalBuyLayout;// 正常购买
	private LinearLayout seckillBuyLayout;// 秒杀
	private Calendar calendar;
	private TextView limitPriceView, secTime, rushbuy;
	/**
	 * Start and end extras are parsed with this dashed pattern, while the server gen time uses the
	 * compact 14-digit pattern below.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat nowDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * nowDate is the local clock: the timer thread writes it on each tick and the handler reads
	 * it.
	 */
	private Date startDate, endDate, nowDate;
	private String serverTime, endTime, startTime, limitPrice, name, num;
	Intent intent = new Intent();
	private Timer timer;
	private String timeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("秒杀详情");
		intent = this.getIntent();
		endTime = intent.getStringExtra("endTime");
		serverTime = intent.getStringExtra("serverTime");
		startTime = intent.getStringExtra("startTime");
		name = intent.getStringExtra("name");
		limitPrice = intent.getStringExtra("limitPrice");
		// The extras are read first because initBodyBar shows limitPrice. getServertime comes last
		// because its callback starts the countdown that these views display.
		initBodyBar();
		getServertime();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tick thread so it no longer sends messages to the handler once the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void initBodyBar() {
		super.initBodyBar();
		priceIcon.setText("秒杀价：");
		memberPrice.setVisibility(View.GONE);
		normalBuyLayout = (LinearLayout) findViewById(R.id.normalBuyLayout);
		seckillBuyLayout = (LinearLayout) findViewById(R.id.seckillBuyLayout);
		normalBuyLayout.setVisibility(View.GONE);
		seckillBuyLayout.setVisibility(View.VISIBLE);
		limitPriceView = (TextView) findViewById(R.id.limit_price);
		secTime = (TextView) findViewById(R.id.sec_time);
		rushbuy = (TextView) findViewById(R.id.rushbuy);
		rushbuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyNow(1020);
			}
		});
		secTime.setVisibility(View.VISIBLE);
		limitPriceView.setVisibility(View.VISIBLE);
		// Without a limitPrice extra, the price view is cleared instead of showing a bare currency
		// sign.
		if (limitPrice != null) {
			limitPriceView.setText("￥" + limitPrice);
		}else {
			limitPriceView.setText("");
		}
	}
	/**
	 * Requests the seckill product list only for its gen time; the items themselves are not used
	 * here.
	 */
	public void getServertime(){
		final GetSecProductListRequest request = new GetSecProductListRequest();
		getApp().getHttpAPI().request(request,new SecListCallBack());
	}
	private class SecListCallBack implements
			ApiCallback<GetSecProductListResponse> {

		@Override
		public void onSuccess(GetSecProductListResponse response) {
			// The gen time from the response overwrites the serverTime extra before the countdown
			// starts.
			serverTime=response.getGenTime();;
			startCountdown();
		}

		@Override
		public void onFail(GetSecProductListResponse response) {
			cancelProgress();
			alertDialog("温馨提示", response.getDesc());
		}

		@Override
		public void onException(ApiException e) {
			alertDialog("温馨提示", "网络异常，请稍后再试");
		}
	}
	@Override
	public void buyNow(int clickId) {
		super.buyNow(clickId);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				// Strictly between start and end, the button depends on the num extra. A missing
				// or empty value, or a count of zero or less, shows sold out and disables the
				// button; otherwise the button is enabled and the time left to the end is shown.
				if (nowDate.before(endDate) && nowDate.after(startDate)) {
					if (intent.getStringExtra("num") == null || "".equals(intent.getStringExtra("num"))) {
						rushbuy.setText("已售空");
						rushbuy.setBackgroundResource(R.drawable.big_button_normal);
						rushbuy.setEnabled(false);
					} else {
						int i = Integer.parseInt(intent.getStringExtra("num"));
						if (i <= 0) {
							rushbuy.setText("已售空");
							rushbuy.setBackgroundResource(R.drawable.big_button_normal);
							rushbuy.setEnabled(false);
						} else {
							productStatus = "N";
							secTime.setText("本场还有" + timeStr + " 结束");
							rushbuy.setText("立即抢购");
							rushbuy.setBackgroundResource(R.drawable.big_button_selected);
							rushbuy.setEnabled(true);
						}
					}
				} else {
					// From the end instant on, "本场" plus timeStr shows the sale has ended. Every other
					// time outside the window is shown as not yet started.
					if (!nowDate.before(endDate)) {
						productStatus = "Q";
						secTime.setText("本场" + timeStr);

						rushbuy.setBackgroundResource(R.drawable.big_button_normal);
						rushbuy.setEnabled(false);
					} else {
						productStatus = "Q";
						secTime.setText("本场还有" + timeStr + " 开始");
						rushbuy.setText("尚未开卖");
						rushbuy.setBackgroundResource(R.drawable.big_button_normal);
						rushbuy.setEnabled(false);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Formats the gap from nowDate to spaceDate without wrapping hours at a day. For example,
	 * 3,725,000 ms gives hour 1, min 62 − 60 = 2 and s 3725 % 60 = 5, so the result is 1小时2分5秒.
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
	/**
	 * If the start, end or server time is empty, only the ended text is set and no timer starts,
	 * so the handler never runs.
	 */
	private void startCountdown() {
		calendar = new GregorianCalendar();
		if (serverTime.equals("") || endTime.equals("") || startTime.equals("")) {
			timeStr = "已结束";
		} else {
			try {
				startDate = format.parse(startTime);
				endDate = format.parse(endTime);
				nowDate = nowDateFormat.parse(serverTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			timer = new Timer();
			// Ticks start at once and repeat every 1000 ms. Each tick adds a second before
			// formatting, so the first value shown is one second past the server time.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					calendar.setTime(nowDate);
					calendar.add(Calendar.SECOND, 1);
					nowDate = calendar.getTime();
					if (!nowDate.before(startDate) && nowDate.before(endDate)) {
						timeStr = formatCountdown(nowDate, endDate);
					} else {
						if (nowDate.before(startDate)) {
							timeStr = formatCountdown(nowDate, startDate);
						} else {
							timeStr = "已结束";
						}
					}
					handler.sendEmptyMessage(5);
				}
			}, 0, 1000);
		}
	}
}
