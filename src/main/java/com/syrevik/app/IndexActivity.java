/*
 * Builds the home screen from requests sent once in onCreate: the cart list (only when logged in),
 * the catalog, the news headlines and the banner billboards. The billboard callback fills urlList
 * and posts to handler, which installs the banner adapter. A bannerTimer then advances the banner
 * every 4 seconds, while user swipes reset autoPosition and redraw the dot indicator via
 * drawPoint. The news callback starts a ticker that rotates headlines every 3 seconds. The catalog
 * callback installs the category list and closes the progress shown at start, and onDestroy
 * cancels both timers.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrevik.app.adapter.IndexCategoryItemAdapter;
import com.syrevik.app.adapter.IndexToppicAAdapter;
import com.syrevik.app.http.request.GetBillboardsRequest;
import com.syrevik.app.http.request.GetCatalogRequest;
import com.syrevik.app.http.request.GetIndexNewsRequest;
import com.syrevik.app.http.request.ShopcarListRequest;
import com.syrevik.app.http.response.GetBillboardsResponse;
import com.syrevik.app.http.response.GetCatalogResponse;
import com.syrevik.app.http.response.GetIndexNewsResponse;
import com.syrevik.app.http.response.ShopcarListResponse;
import com.syrevik.app.pojo.BillboardsItem;
import com.syrevik.app.pojo.BillboardsUrlItem;
import com.syrevik.app.pojo.CategoryItem;
import com.syrevik.app.pojo.IndexNewsItem;
import com.syrevik.app.view.IndexGallery;
import com.syrevik.app.view.MarqueeButton;
import com.syrevik.app.view.NoScrollGallery;
import com.syrevik.app.yaodian.ActivityManagerTool;
import com.syrevik.app.yaodian.AppConstant;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;
import com.britenix.order.statics.OrderStatisticsYekLibrary;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import yek.event.EventHelp;
import yek.statistics.envent.AppExitEvent;

public class IndexActivity extends BaseActivity {
	/**
	 * Message code that makes handler build the banner adapter once the image URLs are collected.
	 */
	private static final int GET_BillBOARDDATA = 100;
	/**
	 * Message code posted by bannerTimer so handler calls auto() to step the banner one item.
	 */
	private static final int AUTO_BillBOARDDAT = 110;

	private IndexToppicAAdapter adapter;
	private LinearLayout indexGallery;
	private ListView indexListView;
	private IndexGallery gallery;

	NoScrollGallery gallery2;
	private List<IndexNewsItem> indexNewsItems;
	MarqueeButton informtitle;
	private Map<String, String> param = new HashMap<String, String>();
	/**
	 * Tick counter for the news ticker that only grows. num % list.size() picks the headline, so
	 * with 3 items ticks 0,1,2,3 show items 0,1,2,0.
	 */
	private int num = 0;
	private boolean mes = true;
	private Timer timer;
	private Timer bannerTimer;
	private List<BillboardsItem> billboardsItems = new ArrayList<BillboardsItem>();
	private List<BillboardsUrlItem> urlItems = new ArrayList<BillboardsUrlItem>();
	/**
	 * Index of the headline last shown by the ticker, read by the headline click listener.
	 */
	int newsIndex = 0;
	private boolean isDragging = false;

	String indexNews;
	ImageView point;
	Bitmap normal;
	Bitmap select;
	/**
	 * Number of billboards. drawPoint draws this many dots, and gallery positions are reduced
	 * modulo it.
	 */
	int size = 0;
	/**
	 * Next gallery position the auto-scroll selects, starting one past the initial selection.
	 */
	int autoPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_layout);
		initTitleBar();
		initToolbar();
		initBodyBar();
		showProgress();
		// Progress is shown before the requests go out; only the catalog callback cancels it.
		doRequest();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, "图文");
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (bannerTimer != null) {
			bannerTimer.cancel();
		}
	}

	@Override
	public void initBodyBar() {
		indexGallery = (LinearLayout) this.findViewById(R.id.indexGallery);
		indexListView = (ListView) this.findViewById(R.id.indexListview);
		informtitle = (MarqueeButton) findViewById(R.id.informtitle);
		gallery2 = (NoScrollGallery) findViewById(R.id.gallery2);
		point = (ImageView) findViewById(R.id.indexPoint);
		// Both dot bitmaps are extracted once here and reused by every drawPoint call.
		normal = ((BitmapDrawable) getResources().getDrawable(R.drawable.dot_normal)).getBitmap();
		select = ((BitmapDrawable) getResources().getDrawable(R.drawable.dot_highlight)).getBitmap();
	}

	/**
	 * Acts only on the back key, asking before exiting. super.onKeyDown is not called for any key,
	 * and false is returned every time.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Dialog dialog = new AlertDialog.Builder(this).setMessage("您确定要退出？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// A failure to log the exit event is swallowed so the exit below still
							// runs.
							try {
								// 应用退出事件
								EventHelp.eventExitApp(IndexActivity.this, AppExitEvent.App_ExitNormal);
							} catch (Exception e) {
							}
							// Exit goes through the shared activity manager rather than a finish
							// call on this activity.
							ActivityManagerTool.getActivityManager().exit();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
		return false;
	}

	private void sendClientData() {
		// 数据统计
		OrderStatisticsYekLibrary.setParameter(this, getApp().getUserName(), "APP_ID_PLACEHOLDER", "android",
				AppConstant.SOURCE_ID, AppConstant.SOURCE_ID, "2.0.3", "1.0", getString(R.string.order),
				getString(R.string.client), getString(R.string.time));
	}

	private void doRequest() {
		if (getApp().isLogin()) {
			getApp().getHttpAPI().request(new ShopcarListRequest(), new ShopCarListAppCall());
		}
		// The remaining three requests are sent whatever the login state, and their callbacks may
		// arrive in any order. Each one updates its own views.
		GetCatalogRequest getCatalogRequest = new GetCatalogRequest();
		getCatalogRequest.setCatid("0");
		getApp().getHttpAPI().request(getCatalogRequest, new GetCatalogCallback());
		GetIndexNewsRequest getIndexNewsRequest = new GetIndexNewsRequest();
		getApp().getHttpAPI().request(getIndexNewsRequest, new GetIndexNewsCalBack());
		GetBillboardsRequest getBillboardsRequest = new GetBillboardsRequest();
		getBillboardsRequest.setRecid("mobile_main_rec");
		getApp().getHttpAPI().request(getBillboardsRequest, new GetBillboardsCalBack());

	}

	private class GetBillboardsCalBack implements ApiCallback<GetBillboardsResponse> {
		public void onSuccess(final GetBillboardsResponse response) {
			billboardsItems = response.getRecommendedItems();
			// size and autoPosition come from the same list. With 4 billboards autoPosition
			// becomes 21, one past the selection of 20 set in handler.
			size = response.getRecommendedItems().size();
			autoPosition = size * 5 + 1;
			// After the loop urlItems holds the url items of every billboard, in order.
			for (int i = 0; i < billboardsItems.size(); i++)
				urlItems.addAll(billboardsItems.get(i).getUrlItems());

			for (int i = 0; i < urlItems.size(); i++) {

				// Only image entries whose trimmed size tag is exactly W640*H480 go into urlList;
				// other sizes are skipped.
				if (urlItems.get(i).getImgSize().trim().equals("W640*H480")) {
					urlList.add(urlItems.get(i).getRecimageurl().trim());
				}
			}
			// 异步
			handler.sendEmptyMessage(GET_BillBOARDDATA);
			// 手动滑动横幅
			gallery2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
					// The inner Runnable updates the dot and autoPosition on the UI thread, and
					// autoPosition is also set at once below. With size 4 and position 22, dot 2
					// lights and the next auto step selects 23.
					new Thread(new Runnable() {
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									point.setImageBitmap(drawPoint(size, position % size));
									autoPosition = position + 1;
								}
							});
						}
					}).start();
					autoPosition = position + 1;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// 横幅点击事件
			gallery2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// position % size maps a gallery position back to a billboard, so with size 4,
					// position 21 opens billboard 1.
					intent.putExtra("recid", response.getRecommendedItems().get(position % size).getRecid());
					intent.setClass(getApplicationContext(), RecProductListActivity.class);
					startActivity(intent);
				}
			});
			// 自动滑动
			bannerTimer = new Timer();
			// First tick after 4 seconds, then every 4 seconds. TimerTask.run executes on the
			// timer's own thread, so it only posts a message and auto() runs on handler's thread.
			bannerTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(AUTO_BillBOARDDAT);
				}
			}, 4000, 4000);
		}

		public void onFail(GetBillboardsResponse response) {
		}

		public void onException(ApiException e) {
		}

	}

	// 过渡图片
	List<String> urlList = new ArrayList<String>();
	/**
	 * Created along with the activity, so handleMessage runs on that thread. The billboard
	 * callback and bannerTimer post here before views are touched.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_BillBOARDDATA:
				adapter = new IndexToppicAAdapter(IndexActivity.this, urlList);
				gallery2.setAdapter(adapter);
				// billboardsItems.size()*5 is a multiple of the count, so the first shown position
				// maps to billboard 0 and dot 0.
				gallery2.setSelection(billboardsItems.size() * 5);
				break;
			case AUTO_BillBOARDDAT:
				auto();
				break;
			}
		};
	};

	private class GetCatalogCallback implements ApiCallback<GetCatalogResponse> {
		public void onSuccess(GetCatalogResponse response) {
			// sendClientData runs on its own thread, so the statistics call does not hold up
			// setting the list adapter.
			new Thread() {
				public void run() {
					sendClientData();
				}
			}.start();

			IndexCategoryItemAdapter adapter = new IndexCategoryItemAdapter(IndexActivity.this, response
					.getCategoryItems());
			indexListView.setAdapter(adapter);
			indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CategoryItem item = (CategoryItem) parent.getItemAtPosition(position);
					// Three fixed category ids open their own screens. Any other id opens the
					// generic category screen with that id and name.
					if (item.getCategoryId().equals("mobile_brand_rec")) {
						Intent intent = new Intent(getApplicationContext(), BrandActivity.class);
						intent.putExtra("from", 1);
						startActivity(intent);
					} else if (item.getCategoryId().equals("mobile_week_rec")) {
						Intent intent = new Intent(getApplicationContext(), WeeklyRecommendedActivity.class);
						intent.putExtra("from", 1);
						startActivity(intent);
					} else if (item.getCategoryId().equals("mobile_sec")) { // 秒杀频道
						Intent intent = new Intent(getApplicationContext(), SecListActivity.class);
						intent.putExtra("from", 1);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), RecCategoryActivity.class);
						intent.putExtra("from", 1);
						intent.putExtra("reccatid", item.getCategoryId());
						intent.putExtra("reccatname", item.getCategoryName());
						startActivity(intent);
					}
				}
			});

			// The progress from onCreate is cancelled on success, failure and exception alike.
			cancelProgress();
		}

		public void onFail(GetCatalogResponse response) {
			cancelProgress();
		}

		public void onException(ApiException e) {
			cancelProgress();
		}
	}

	public void toRecList(String recid) {// 专场跳转
		Intent intent = new Intent(getApplicationContext(), RecProductListActivity.class);
		intent.putExtra("recid", recid);
		intent.putExtra("from", 1);
	}

	/**
	 * Shows the first headline at once, then starts a timer that replaces it every 3 seconds,
	 * first firing immediately. A null or empty list returns before any view or timer is touched.
	 */
	private void informTitle(final List<IndexNewsItem> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		informtitle.setText(list.get(0).getSubject());
		// A local handler, separate from the banner one, applies indexNews as HTML on the thread
		// that called informTitle, because the TimerTask runs on the timer thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				informtitle.setText(Html.fromHtml(indexNews));
			}
		};
		if (mes) {
			// Any ticker timer held in the field is cancelled before this one replaces it. The
			// banner has a timer of its own.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// Both lines read num before the single increment. With 3 items the first tick
					// shows item 0 and sets newsIndex 0, and the fourth shows item 0 again.
					indexNews = list.get(num % list.size()).getSubject();
					newsIndex = num++ % list.size();
					// The tag is set on each tick; the click listener treats a non-empty tag as
					// proof a headline has been shown.
					informtitle.setTag(list.get(newsIndex));
					handler.sendMessage(handler.obtainMessage(0));
				}
			}, new Date(), 3000);
		}
	}

	private class GetIndexNewsCalBack implements ApiCallback<GetIndexNewsResponse> {
		public void onSuccess(final GetIndexNewsResponse response) {
			indexNewsItems = response.getIndexNewsItems();
			informTitle(indexNewsItems);
			informtitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (informtitle.getTag() != null
							&& !"".equals(informtitle.getTag().toString())) {
						Intent intent = new Intent(getApplicationContext(), IndexNewsDeatailActivity.class);
						// newsIndex is the index last shown by the ticker. The tag check skips clicks
						// made before the first tick.
						intent.putExtra("nid", indexNewsItems.get(newsIndex).getNid());
						intent.putExtra("from", 1);
						startActivity(intent);
					}
				}
			});

		}

		public void onFail(GetIndexNewsResponse response) {
		}

		public void onException(ApiException e) {
		}
	}

	/**
	 * Draws len dots 25 pixels apart into a new bitmap, using select at index pos and normal
	 * elsewhere. A len below 1 becomes 1, and the height is 9 at density 0.75 and 18 otherwise.
	 * With len 4 and pos 2, the bitmap is 100 wide with the highlighted dot at x 50.
	 */
	public Bitmap drawPoint(int len, int pos) {

		int marginWidth = 25;
		Bitmap tempBitmap;
		if (len <= 0) {
			len = 1;
		}
		if (dm.density == 0.75) {
			tempBitmap = Bitmap.createBitmap(len * marginWidth, 9, Bitmap.Config.ARGB_8888);
		} else {
			tempBitmap = Bitmap.createBitmap(len * marginWidth, 18, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(tempBitmap);

		int x = 0;
		for (int i = 0; i < len; i++) {
			if (i == pos) {
				canvas.drawBitmap(select, x, 0, null);
			} else {
				canvas.drawBitmap(normal, x, 0, null);
			}
			x = x + marginWidth;
		}
		return tempBitmap;
	}

	/**
	 * Selects autoPosition and advances it, so each banner tick moves one item. A user swipe
	 * resets it through onItemSelected.
	 */
	public void auto() {
		gallery2.setSelection(autoPosition);
		autoPosition++;
	}

	public class ShopCarListAppCall implements ApiCallback<ShopcarListResponse> {
		public void onSuccess(final ShopcarListResponse response) {
			for (int i = 0; i < response.getGoodsList().size(); i++) {
				Integer.parseInt(response.getGoodsList().get(i).getNumber());

			}

		}

		public void onFail(ShopcarListResponse response) {

		}

		public void onException(ApiException e) {

		}
	}

}
