/*
 * Base activity for shop pages that share a five-tab bottom bar. Subclasses supply the layout, the
 * view ids, the icon resources and the tab activity classes through abstract hooks, and onCreate
 * calls them in a fixed order before it looks up the views. The static DefaultConstant.BLIGHTICON
 * records which tab is lit and is shared by every page: clicks set it and onDrawBottomImage reads
 * it, so a page that is not itself a tab keeps the last tab highlighted. drawShopCarNum paints the
 * stored cart count onto a badge bitmap whenever the activity starts.
 */
package com.britenix.android.library.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.britenix.android.library.tools.DefaultConstant;

/**
 * 购物基础类，所有需要类似的activity 继承此类
 */
public abstract class ShoppingBaseActivity extends BaseActivity {

	/** 屏幕密度对象 **/
	protected DisplayMetrics outMetrics;
	/** 首页 **/
	protected int indexId;

	/** 分类 **/
	protected int classifyId;

	/** 搜索 **/
	protected int searchId;

	/** 购物车 **/
	protected int shopcarId;

	/** 更多 **/
	protected int moreId;

	/** 首页图标 **/
	protected ImageView index;
	/** 分类图标 **/
	protected ImageView classify;
	/** 搜索图标 **/
	protected ImageView search;
	/** 购物车图标 **/
	protected ImageView shopcar;
	/** 更多图标 **/
	protected ImageView more;

	/** 首页图标正常，点击效果 **/
	protected int indexImageNormal, indexImageSelected;

	/** 分类图标正常，点击效果 **/
	protected int classifyImageNormal, classifyImageSelected;

	/** 搜索图标正常，点击效果 **/
	protected int searchImageNormal, searchImageSelected;

	/** 购物车图标正常，点击效果 **/
	protected int shopcarImageNormal, shopcarImageSelected;

	/** 更多图标多种状态 **/
	protected int moreImageNormal, moreImageSelected;

	/** 首页的Activity **/
	protected Class<?> indexActivity;
	/** 分类的Activity **/
	protected Class<?> classifyActivity;
	/** 搜索的Activity **/
	protected Class<?> searchActivity;
	/** 购物车的Activity **/
	protected Class<?> shopcarActivity;
	/** 更多的Activity **/
	protected Class<?> moreActivity;

	/** 购物车数量背景图 **/
	protected int shopcar_number_bg;
	/** 购物车数量不小于1000时 数量背景图 **/
	protected int shopcar_number_bg_100;
	/** 购物车数量显示框 **/
	protected int shopcarNumId;


	protected final int INDEX_ID    = 100;
	protected final int CLASSIFY_ID = 101;
	protected final int SEARCH_ID   = 102;
	protected final int SHOPCAR_ID  = 103;
	protected final int MORE_ID    =  104;

	/** 购物车数量ImageView对象 **/
	protected ImageView shopcar_num = null;

	/** 描述：现在所在的页面Activity的id */
	protected int nowId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setLayoutId must return a layout holding views with the ids that setBottomBarViewId
		// sets, because setBottomBarView looks them up in this content view.
		setContentView(setLayoutId());

		outMetrics = new DisplayMetrics();
		// Fills outMetrics before onStart, where drawShopCarNum sizes the badge from
		// scaledDensity.
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		//初始化BottomBar页面
		initModulePageActivity();
		//初始化BottomBar Id
		setBottomBarViewId();
		//初始化底部导航条
		setBottomBarView();

		// Must follow setBottomBarView, because it calls setImageResource on the five ImageViews
		// that method assigns.
		onDrawBottomImage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bitmap_bg comes from a resource drawable and is only dereferenced, while newb was
		// created by this class and is recycled.
		if (bitmap_bg != null) {
			bitmap_bg = null;
			System.gc(); // 强制释放图片内存
		}
		if (newb != null) {
			newb.recycle();
			newb = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		/**绘制购物车数量*/
		drawShopCarNum();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the highlight on every resume, so returning to a tab page lights its own icon
		// again even if another page changed BLIGHTICON.
		onDrawBottomImage();
	}

	/**
	 * 绘制图标
	 */
	public void onDrawBottomImage() {
		Log.e("DefaultConstant.BLIGHTICON", DefaultConstant.BLIGHTICON
				+ "");

		/** 判断进入的activity，为了改变底部图标 **/
		if (getClass().equals(indexActivity)) {
			DefaultConstant.BLIGHTICON = 0;
		} else if (getClass().equals(classifyActivity)) {
			DefaultConstant.BLIGHTICON = 1;
		} else if (getClass().equals(searchActivity)) {
			DefaultConstant.BLIGHTICON = 2;
		} else if (getClass().equals(shopcarActivity)) {
			DefaultConstant.BLIGHTICON = 3;
		} else if (getClass().equals(moreActivity)) {
			DefaultConstant.BLIGHTICON = 4;
		}
		// Exactly one icon gets its selected resource and the other four get their normal ones. A
		// value outside 0 to 4 matches no case and leaves the icons as they are.
		switch (DefaultConstant.BLIGHTICON) {
			case 0:
				this.index.setImageResource(indexImageSelected);
				this.classify.setImageResource(classifyImageNormal);
				this.search.setImageResource(searchImageNormal);
				this.shopcar.setImageResource(shopcarImageNormal);
				this.more.setImageResource(moreImageNormal);
				break;
			case 1:
				this.index.setImageResource(indexImageNormal);
				this.classify.setImageResource(classifyImageSelected);
				this.search.setImageResource(searchImageNormal);
				this.shopcar.setImageResource(shopcarImageNormal);
				this.more.setImageResource(moreImageNormal);
				break;
			case 2:
				this.index.setImageResource(indexImageNormal);
				this.classify.setImageResource(classifyImageNormal);
				this.search.setImageResource(searchImageSelected);
				this.shopcar.setImageResource(shopcarImageNormal);
				this.more.setImageResource(moreImageNormal);
				break;
			case 3:
				this.index.setImageResource(indexImageNormal);
				this.classify.setImageResource(classifyImageNormal);
				this.search.setImageResource(searchImageNormal);
				this.shopcar.setImageResource(shopcarImageSelected);
				this.more.setImageResource(moreImageNormal);
				break;
			case 4:
				this.index.setImageResource(indexImageNormal);
				this.classify.setImageResource(classifyImageNormal);
				this.search.setImageResource(searchImageNormal);
				this.shopcar.setImageResource(shopcarImageNormal);
				this.more.setImageResource(moreImageSelected);
				break;
		}
	}

	// 设置界面布局
	public abstract int setLayoutId();

	// 设置图标id
	public abstract void setBottomBarViewId();

	// 初始化模块界面
	public abstract void initModulePageActivity();

	@Override
	protected void onStart() {
		super.onStart();
		this.drawShopCarNum();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onClickListener(View v) {
		// Checks the id against the five tab ids in order. A click on any other view skips every
		// branch and goes straight to the subclass handler at the end.
		int viewId = v.getId();
		if (viewId == indexId) {
			// Set before navigating, so the next page still shows this tab if it is not a tab
			// class itself.
			DefaultConstant.BLIGHTICON = 0;
			// Tapping the tab of the current page returns early, so the subclass handler is not
			// called for that click.
			if (getClass() == indexActivity) {
				return;
			} else {
				if (indexActivity == null)
					Toast.makeText(this, "initModulePageActivity方法实现不正确!", Toast.LENGTH_SHORT)
							.show();
				Intent intent = new Intent();
				intent.setClass(this, indexActivity);
				// Only the index request carries FLAG_ACTIVITY_REORDER_TO_FRONT, so the index page kept
				// beneath is brought back rather than started again.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, 0);

				// The index page is never finished when it is left, so it stays beneath the other
				// tabs, which finish themselves; this is what lets the reorder flag bring it back.
				if (getClass() != indexActivity) {
					this.finish();
				}
			}

		} else if (viewId == classifyId) {
			DefaultConstant.BLIGHTICON = 1;
			if (getClass() == classifyActivity) {
				return;
			} else {

				if (classifyActivity == null)
					Toast.makeText(this, "initModulePageActivity方法实现不正确!", Toast.LENGTH_SHORT)
							.show();
				Intent intent = new Intent();
				intent.setClass(this, classifyActivity);
				startActivityForResult(intent, 0);
				// As in every branch, the current page finishes itself after starting the target
				// only when it is not the index page.
				if (getClass() != indexActivity) {
					this.finish();
				}
			}

		} else if (viewId == searchId) {
			DefaultConstant.BLIGHTICON = 2;
			if (getClass() == searchActivity) {
				return;
			} else {
				if (searchActivity == null)
					Toast.makeText(this, "initModulePageActivity方法实现不正确!", Toast.LENGTH_SHORT)
							.show();
				Intent intent = new Intent();
				intent.setClass(this, searchActivity);
				startActivityForResult(intent, 0);
				if (getClass() != indexActivity) {
					this.finish();
				}
			}

		} else if (viewId == shopcarId) {
			DefaultConstant.BLIGHTICON = 3;
			if (getClass() == shopcarActivity) {
				return;
			} else {
				if (shopcarActivity == null)
					Toast.makeText(this, "initModulePageActivity方法实现不正确!", Toast.LENGTH_SHORT)
							.show();
				Intent intent = new Intent();
				intent.setClass(this, shopcarActivity);
				startActivityForResult(intent, 0);
				if (getClass() != indexActivity) {
					this.finish();
				}
			}

		} else if (viewId == moreId) {
			DefaultConstant.BLIGHTICON = 4;
			if (getClass() == moreActivity) {
				return;
			} else {
				if (moreActivity == null)
					Toast.makeText(this, "initModulePageActivity方法实现不正确!", Toast.LENGTH_SHORT)
							.show();
				Intent intent = new Intent();
				intent.setClass(this, moreActivity);
				startActivityForResult(intent, 0);
				if (getClass() != indexActivity) {
					this.finish();
				}
			}

		}

		// Reached for clicks on non-tab views and also after a tab navigation, when finish() may
		// already have been called.
		onClickListener(viewId);
	}

	/**
	 * @name onClickListener
	 * @description 按钮监听方法
	 */
	protected abstract void onClickListener(int viewId);

	/** 购物车数量背景图及绘制结果 **/
	private Bitmap bitmap_bg = null;
	/**
	 * bitmap_bg holds the decoded background and newb the badge drawn on it. Each drawShopCarNum
	 * call replaces both.
	 */
	private Bitmap newb = null;

	/**
	 * Needs outMetrics from onCreate and shopcar_num from setBottomBarView. Reads the count from
	 * the "user" preferences, picks a background and x offset by digit count, draws the number in
	 * white, bold text scaled by density, and hides the badge view when the count is 0.
	 */
	public void drawShopCarNum() {
		// Both background resources must be set by the subclass. A value of 0 counts as unset, and
		// then only a toast is shown.
		if (shopcar_number_bg != 0 && shopcar_number_bg_100 != 0) {
			// A missing key reads as 0, which leaves the badge hidden.
			int cartCount = getSharedPreferences("user",Context.MODE_PRIVATE).getInt(DefaultConstant.KEY_SHOPCARTNUM,0);
			float marginLeft;

			/** 如果在[100,1000)区间之间 则进行右移偏移 **/
			if (cartCount >= 100 && cartCount < 1000) {
				// The offset shrinks as the digits grow so the text stays roughly centred. With
				// scaledDensity 2, three digits start at x=12, two at 18, and the final branch,
				// which covers 0 to 9 and counts of 1000 or more, at 24.
				marginLeft = 6 * (outMetrics.scaledDensity);

			} else if (cartCount >= 10 && cartCount < 100){

				marginLeft = 9 * (outMetrics.scaledDensity);
			}else{
				marginLeft = 13 * (outMetrics.scaledDensity) - 2;
			}


			// Below 1000 the canvas is a square of 33 scaled units, 66x66 px at density 2. From
			// 1000 up it takes the wider background's width. The background is drawn at its own
			// pixel size from the top-left corner and is not scaled to the canvas.
			if (cartCount < 1000) {
				bitmap_bg = ((BitmapDrawable) getResources().getDrawable(
						shopcar_number_bg)).getBitmap();
				newb = Bitmap.createBitmap((int) (33 * outMetrics.scaledDensity),
						(int) (33 * outMetrics.scaledDensity), Bitmap.Config.ARGB_8888);

			} else if (cartCount >= 1000) {
				bitmap_bg = ((BitmapDrawable) getResources().getDrawable(
						shopcar_number_bg_100)).getBitmap();
				newb = Bitmap.createBitmap(bitmap_bg.getWidth(),
						(int) (33 * outMetrics.scaledDensity), Bitmap.Config.ARGB_8888);
			}

			Canvas cv = new Canvas(newb);
			cv.drawBitmap(bitmap_bg, 0, 0, null); // 0，0坐标开始画入bg
			Paint textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setFakeBoldText(true);
			textPaint.setTextSize(12 * outMetrics.scaledDensity);
			textPaint.setARGB(255, 255, 255, 255); // 字体颜色
			// A single digit moves 3px further right: at density 2, "5" is drawn at x=27 with
			// baseline y=36. Counts of 1000 or more, and 0, fall to the last branch with the
			// baseline raised 2px.
			if (cartCount > 0 && cartCount < 10) {
				/** 正常显示 **/
				cv.drawText(cartCount + "",
						marginLeft+3, 18 * outMetrics.scaledDensity,
						textPaint);// 绘制下
			} else if (cartCount < 1000 && cartCount >= 10) {
				cv.drawText(cartCount + "", marginLeft, 18
						* outMetrics.scaledDensity, textPaint);// 绘制下
			} else {
				cv.drawText(cartCount + "", marginLeft, 18
						* outMetrics.scaledDensity - 2, textPaint);// 绘制下
			}
			shopcar_num.setImageBitmap(newb);
			// A count of 0 is still drawn but the view is hidden, and any other count makes it
			// visible.
			if (cartCount == 0) {
				shopcar_num.setVisibility(View.GONE);
			} else {
				shopcar_num.setVisibility(View.VISIBLE);
			}

		} else {
			Toast.makeText(this, "没有初始化购物车数量背景", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * findViewById returns null for an id missing from the layout, and the setOnClickListener
	 * calls below would then throw.
	 */
	public void setBottomBarView() {
		this.index = (ImageView) findViewById(this.indexId);
		this.classify = (ImageView) findViewById(this.classifyId);
		this.search = (ImageView) findViewById(this.searchId);
		this.shopcar = (ImageView) findViewById(this.shopcarId);
		this.more = (ImageView) findViewById(this.moreId);
		this.shopcar_num = (ImageView) findViewById(this.shopcarNumId);

		// The activity itself listens to the five tabs, so taps reach onClickListener(View). The
		// badge view gets no listener.
		this.index.setOnClickListener(this);
		this.classify.setOnClickListener(this);
		this.search.setOnClickListener(this);
		this.shopcar.setOnClickListener(this);
		this.more.setOnClickListener(this);

	}
}
