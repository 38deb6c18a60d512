/*
 * Shows one product's detail page: onCreate builds the views, reads the product id from the
 * launching intent and asks the HTTP API for details. GetDataCallback then fills the image gallery
 * and its dot strip, the main-spec grid, the sub-spec grid, the gift list and the prices. Public
 * update methods take spec choices and store them in specificationCode, the chosen labels and
 * proInventory. addShopCar and buyNow check login, product status and type, the chosen specs and
 * the quantity against stock, then either send an add-to-cart request or open order verification.
 * A successful cart add is mirrored into the local ShopcarManager store and reported through
 * EventHelp.
 */
package com.syrevik.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrevik.app.adapter.ArrayWheelAdapter;
import com.syrevik.app.adapter.ProductDetailsColorAdapter;
import com.syrevik.app.adapter.ProductDetailsGiftAdapter;
import com.syrevik.app.adapter.ProductDetailsImagesAdapter;
import com.syrevik.app.adapter.ProductDetailsSizeAdapter;
import com.syrevik.app.database.ShopcarManager;
import com.syrevik.app.http.request.AddShopCarRequest;
import com.syrevik.app.http.request.ProductDetailsRequest;
import com.syrevik.app.http.response.AddShopCarResponse;
import com.syrevik.app.http.response.ProductDetailsResponse;
import com.syrevik.app.pojo.GiftBean;
import com.syrevik.app.pojo.ProductBean;
import com.syrevik.app.pojo.ProductShopcar;
import com.syrevik.app.pojo.ProductSpecification;
import com.syrevik.app.view.MyGridView;
import com.syrevik.app.view.OnWheelChangedListener;
import com.syrevik.app.view.WheelView;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import yek.event.EventHelp;

/**
 * 商品详情页
 */
public class ProductDetailsActivity extends BaseActivity {
	/**
	 * Built as productsId-specificationCode after a successful cart add, and used as the last
	 * field of the cart click event.
	 */
	private String sku;
	private static final String TAG = "ProductDeatailActivity";
	private String productType;
	public TextView memberPrice;
	private Gallery productGallery;
	private ImageView point;
	private ImageView line;
	private WheelView number1;
	private WheelView number2;
	private TextView productName;
	private Button textOk;
	private TextView productDescribe;// 商品描述信息
	private TextView productId;// 商品编号
	private TextView price;// 市场价
	private TextView addShopcar;// 加入购物车按钮
	private TextView choosedColor;// 已选择的颜色
	private TextView choosedSize;// 已选择的尺寸
	private TextView choosedColor2;
	private TextView choosedSize2;
	private TextView buyNow;// 立即购买按钮
	private TextView productInfo;// 商品介绍按钮
	private TextView shoppingCart;// 购物车说明按钮
	private MyGridView colorGrid;
	private MyGridView sizeGrid;
	private TextView choosedNumber;
	private TextView productPromoteName;// 推广名称
	private ShopcarManager shopcarManger;
	private ScrollView scro;
	private LinearLayout buyLayout;
	private AlertDialog numberDialog;
	private LinearLayout all;// 数量
	ProductDetailsImagesAdapter imageAdapter;
	ProductDetailsColorAdapter colorAdapter;
	ProductDetailsGiftAdapter giftAdapter;
	private ArrayAdapter<ProductSpecification> sizeAdapter;
	private String canuseCod;// 可否货到付款
	private TextView canuseCodShow;
	private String causeId;
	private String catId;
	public String productStatus;
	ProductBean productBean;
	GiftBean gifts;
	private ListView giftList;
	public TextView priceIcon;

	/**
	 * Id of the most recent spec pick; updateColor and updateSize each overwrite it, so after a
	 * size pick it holds the size id that goes to the cart request and the order screen.
	 */
	private String specificationCode;
	/**
	 * Quantity text read from choosedNumber when adding or buying; the cart success event reuses
	 * it.
	 */
	private String qty;
	/**
	 * Dot images for drawPoint, which places them 15 px apart.
	 */
	private Bitmap normal;
	private Bitmap select;
	/**
	 * Replaced by the response's image list; gallery positions are reduced modulo its size.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Maps each main spec name to its sub-spec list. colors takes the first entry of each list,
	 * and sizes holds copies of the list for the chosen main spec.
	 */
	private HashMap<String, ArrayList<ProductSpecification>> specMap = new HashMap<String, ArrayList<ProductSpecification>>();
	private ArrayList<ProductSpecification> spec = new ArrayList<ProductSpecification>();
	private ArrayList<GiftBean> giftBeans = new ArrayList<GiftBean>();
	ArrayList<ProductSpecification> sizes = new ArrayList<ProductSpecification>();
	ArrayList<ProductSpecification> colors = new ArrayList<ProductSpecification>();
	ArrayList<String> giftSpecIds = new ArrayList<String>();
	private ArrayList<String> catIds = new ArrayList<String>();
	public static final String EXTRA_PRODUCT_ID = "productId";// 商品id的key
	private String productsId;// 商品编号

	/**
	 * True while the gallery is being dragged; selection changes then do not redraw the dots.
	 */
	private boolean isDragging = false;
	/**
	 * Starting index for both wheels: index 0 gives tens "0" and units "1", so the quantity starts
	 * at 1.
	 */
	private int initialWheelItem = 0;
	/**
	 * Set once the tens wheel has moved; the units listener branches on it.
	 */
	boolean isChange = false;
	private String First;
	private String Next;
	private String tensDigit;
	private String unitsDigit;
	private List<String> numberList;
	private List<String> numberList2;

	/**
	 * The tens wheel uses 0-9. The units wheel uses 1-9 while tens is "0" and switches to 0-9
	 * otherwise, so the wheels can form 1 to 99 but never 0.
	 */
	private String[] n1Array = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
			"9" };
	private String[] n2Array = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	boolean newData = false;

	/**
	 * Stock of the chosen spec. It stays 0 until updateInventory runs, and while it is 0 both add
	 * and buy report the item as out of stock.
	 */
	private int proInventory = 0;// 库存初始值

	/**
	 * Passed unchanged to the add-to-cart request; of these fields, this class assigns only
	 * giftPdId and giftSpecId, for gift products.
	 */
	private String cartId;
	private String addonPdId;
	private String addonSpecId;
	private String giftPdId;
	private String giftSpecId;
	private String npmPdId;
	private String npmSpecId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must exist before views are looked up, and requestData
		// comes last so its callback finds every view ready.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productdetails_layout);
		initTitleBar();
		initToolbar();
		initPages();
		productsId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
		requestData(productsId);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		// Records this activity as the previous one in EventHelp; the details callback reads
		// EventHelp.previousActId into causeId.
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UserLoginActivity.REQUEST_LOGIN is the request code used when addShopCar or buyNow sends
		// the user to UserLoginActivity.
		switch (requestCode) {
		// 登录页的请求码
		case UserLoginActivity.REQUEST_LOGIN:
			switch (resultCode) {
			case RESULT_OK:
				// After a successful login, only the cart count is refreshed; the user must tap
				// the action again.
				getShopcarNum();
				break;
			case RESULT_CANCELED:
				if (data != null) {
					// The page closes only when the cancel extra names this component.
					if (data.getStringExtra(UserLoginActivity.EXTRA_LOGIN_CANCELED).equals(
							this.getComponentName().toString())) {
						this.finish();
					}
				}
				break;
			}
			break;
		}
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title bar's action view is hidden on this page, and back simply finishes.
		action.setVisibility(View.INVISIBLE);
		title.setText("商品详情");
	}

	/**
	 * 初始化
	 */
	private void initPages() {
		// The local cart store is used later by GetShopCarCallback to save or update rows.
		shopcarManger = new ShopcarManager(this);
		scro = (ScrollView) findViewById(R.id.scro);
		line = (ImageView) findViewById(R.id.section_line1);
		// 购买数量
		number1 = (WheelView) findViewById(R.id.number1);
		number2 = (WheelView) findViewById(R.id.number2);

		// 商品图片列表
		productGallery = (Gallery) findViewById(R.id.product_gallery);
		productGallery.setAnimationDuration(230);
		productPromoteName = (TextView) findViewById(R.id.brand);
		// 商品名称
		productName = (TextView) findViewById(R.id.product_name);
		// 商品描述信息
		productDescribe = (TextView) findViewById(R.id.product_describe);
		// 商品编号
		productId = (TextView) findViewById(R.id.product_id);

		price = (TextView) findViewById(R.id.price);
		memberPrice = (TextView) findViewById(R.id.member_price);
		// 加入购物车按钮
		addShopcar = (TextView) findViewById(R.id.addshopcar);
		// 已选择的颜色
		choosedColor = (TextView) findViewById(R.id.choosed_color);
		// 已选择的尺寸
		choosedSize = (TextView) findViewById(R.id.choosed_size);
		choosedColor2 = (TextView) findViewById(R.id.choosed_color2);
		choosedSize2 = (TextView) findViewById(R.id.choosed_size2);
		addShopcar.setOnClickListener(this);

		// 立即购买按钮
		buyNow = (TextView) findViewById(R.id.buynow);
		buyNow.setOnClickListener(this);

		// 商品介绍按钮
		productInfo = (TextView) findViewById(R.id.product_info);
		productInfo.setOnClickListener(this);

		// 购物车说明按钮
		shoppingCart = (TextView) findViewById(R.id.shopping_cart);
		shoppingCart.setOnClickListener(this);

		// 颜色GridView
		colorGrid = (MyGridView) findViewById(R.id.color_grid);
		// 尺码GridView
		sizeGrid = (MyGridView) findViewById(R.id.size_grid);
		// 数量
		choosedNumber = (TextView) findViewById(R.id.choosed_number);
		point = (ImageView) findViewById(R.id.point);
		canuseCodShow = (TextView) findViewById(R.id.canuse_cod);
		buyLayout = (LinearLayout) findViewById(R.id.normalBuyLayout);
		giftList = (ListView) findViewById(R.id.gift_list);
		priceIcon = (TextView) findViewById(R.id.priceIcon);

		addNumberData();
		choosedNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 商品购买数量
				showNumberDialog();
			}
		});
		// Both dot drawables are cast to BitmapDrawable, so they must be bitmap resources.
		normal = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.dot_normal)).getBitmap();
		select = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.dot_highlight)).getBitmap();

		productGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private boolean flag = false;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
					long id) {
				// The list stays empty until the details arrive, so taps before then do nothing,
				// and the modulo below never divides by zero.
				if (ProductDetailsActivity.this.imageList == null
						|| ProductDetailsActivity.this.imageList.size() <= 0) {
					return;
				}
				// Reduces the gallery position to an image index; for example, with 4 images
				// position 6 opens image 2.
				int position = arg2	% ProductDetailsActivity.this.imageList.size();
				String url = ProductDetailsActivity.this.imageList.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtra("from", INTENT_VALUE);
				if (ProductDetailsActivity.this.imageList != null
						&& ProductDetailsActivity.this.imageList.size() > 0) {
					bundle.putSerializable("bigImageList",ProductDetailsActivity.this.imageList);
				}
				// productBean is set before imageList is filled in onSuccess, so it is not null
				// once this point is reached.
				if (ProductDetailsActivity.this.productBean.getProductName() != null) {
					bundle.putString("productName",ProductDetailsActivity.this.productBean.getProductName());
				}
				intent.putExtras(bundle);
				intent.putExtra("from", INTENT_VALUE);
				intent.setClass(ProductDetailsActivity.this,BigImageShowActivity.class);

				startActivity(intent);
			}

		});

		productGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// The first selection callback is skipped because onSuccess already draws the
					// dots with the first one highlighted.
					private boolean firstSelectionSeen = false;
					
					//item被选中时的回调方法
					@Override
					public void onItemSelected(AdapterView<?> parent,View view, final int position, long id) {

						if (firstSelectionSeen) {
							if (!isDragging) {
								// Waits 100 ms on a worker thread, then redraws on the UI thread,
								// because views may only be touched there; position is final so
								// the inner runnable can read it.
								new Thread(new Runnable() {
									public void run() {
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										runOnUiThread(new Runnable() {
											public void run() {
												point.setImageBitmap(drawPoint(imageList.size(),position % imageList.size()));
											}
										});
									}
								}).start();
							}
						}
						firstSelectionSeen = true;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						//没有被选中时的回调方法
					}
				});

		productGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				// Returning false with no images lets the gallery handle the touch as usual.
				if (ProductDetailsActivity.this.imageList == null
						|| ProductDetailsActivity.this.imageList.size() <= 0) {
					return false;
				}
				// MOVE marks a drag. DOWN redraws at once from the current selection. UP and other
				// actions end the drag and redraw after 200 ms, once the gallery has had time to
				// settle on its new item.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					isDragging = true;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isDragging = false;
					point.setImageBitmap(drawPoint(imageList.size(),productGallery.getSelectedItemPosition()
									% imageList.size()));
				} else {
					isDragging = false;
					if (!isDragging) {
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {
									public void run() {
										point.setImageBitmap(drawPoint(imageList.size(),productGallery.getSelectedItemPosition()% imageList.size()));
									}
								});
							}
						}).start();
					}
				}
				// Returning false keeps the gallery's own fling and scroll handling active.
				return false;
			}
		});

		colorGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});
		sizeGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});

		// Starts the page at the top and gives focus to the gallery.
		scro.smoothScrollTo(0, 0);
		productGallery.setFocusable(true);
		productGallery.setFocusableInTouchMode(true);
		productGallery.requestFocus();
	}

	/**
	 * 初始化选择数量界面
	 */

	private void initNumber() {
		// Each time the dialog opens, the quantity is reset to 1, whatever was chosen before.
		tensDigit = "0";
		unitsDigit = "1";
		if (tensDigit != "0") {
			choosedNumber.setText(tensDigit + unitsDigit);
		} else {
			choosedNumber.setText(unitsDigit);
		}

		number1.setAdapter(new ArrayWheelAdapter<String>(n1Array));
		number2.setAdapter(new ArrayWheelAdapter<String>(n2Array));

		// 设置可见条目数量
		number1.setVisibleItems(5);
		number2.setVisibleItems(5);
		// Both wheels start at index 0, which shows tens "0" and units n2Array[0] = "1".
		number1.setCurrentItem(initialWheelItem);
		number1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				isChange = true;

				// With tens "0", the units wheel goes back to 1-9 and the shown number is its
				// current digit; for example, index 4 shows "5". Any other tens digit switches
				// units to 0-9 at index 0, so tens "3" shows "30".
				tensDigit = n1Array[newValue];
				if (tensDigit.equals("0")) {
					number2.setAdapter(new ArrayWheelAdapter<String>(n2Array));
					choosedNumber.setText(n2Array[number2.getCurrentItem()]);
				} else if (tensDigit.equals("0") && unitsDigit.equals("0")) {
					choosedNumber.setText("1");
				} else if (tensDigit.equals("0") && unitsDigit.equals("1")) {
					choosedNumber.setText("1");
				} else {
					number2.setAdapter(new ArrayWheelAdapter<String>(n1Array));
					number2.setCurrentItem(0);
					choosedNumber.setText(tensDigit + "0");
				}
			}
		});

		number1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				number1.setVisibility(View.INVISIBLE);
			}
		});
		number2.setCurrentItem(initialWheelItem);
		number2.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue + 1 equals n2Array[newValue] for the 1-9 wheel, so both branches below
				// store the digit that is shown.
				int displayValue = newValue + 1;
				if (tensDigit.equals("0")) {
					choosedNumber.setText(n2Array[newValue]);
					if (!isChange) {
						unitsDigit = displayValue + "";
					} else {
						unitsDigit = n2Array[newValue];
						if (unitsDigit.equals("0")) {
							unitsDigit = "1";
						}
					}
				} else {
					// With a non-zero tens digit, units come from 0-9; for example, tens "4" and
					// index 7 show "47".
					choosedNumber.setText(tensDigit + n1Array[newValue]);
					unitsDigit = n1Array[newValue];
				}
			}
		});

		number2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				number2.setVisibility(View.INVISIBLE);
			}

		});

	}

	private void addNumberData() {
		// numberList holds 1 to 9 and numberList2 holds 0 to 9.
		numberList = new ArrayList<String>();
		for (int i = 1; i < 10; i++) {
			numberList.add(i + "");
		}
		numberList2 = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			numberList2.add(i + "");
		}

	}

	private void showNumberDialog() {
		// A new dialog is built on every tap, and its content is set after show(), replacing the
		// layout the AlertDialog installs when shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		numberDialog = builder.create();
		numberDialog.show();
		Window window = numberDialog.getWindow();

		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		window.setContentView(R.layout.number);
		// Repoints the wheel fields to the dialog's own wheels, so the listeners set in initNumber
		// act on the dialog and not on the page's wheels.
		number1 = (WheelView) numberDialog.getWindow().findViewById(R.id.number1);
		number2 = (WheelView) numberDialog.getWindow().findViewById(R.id.number2);
		textOk = (Button) numberDialog.getWindow().findViewById(R.id.ok);
		textOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				numberDialog.cancel();
			}
		});

		// Tapping the dialog's root closes it. The wheel listeners have already written the number
		// into choosedNumber, so closing keeps the chosen value.
		all = (LinearLayout) numberDialog.getWindow().findViewById(R.id.all);
		all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				numberDialog.cancel();
			}
		});

		// Runs only after the wheels are found, because it sets their adapters and listeners.
		initNumber();
	}

	// 设置尺码的背景
	private void setSizeBackground(AdapterView<?> arg0, View arg1) {
		// Resets every visible child to the normal background before highlighting the tapped one;
		// getChildCount covers only the children currently on screen.
		for (int i = 0; i < arg0.getChildCount(); i++) {
			arg0.getChildAt(i).setBackgroundResource(R.drawable.size_normal);
		}

		if (arg1 != null) {
			arg1.setBackgroundResource(R.drawable.size_selected);
		}
	}

	// 设置颜色的背景
	private void setColorBackground(AdapterView<?> arg0, View arg1) {
		for (int i = 0; i < arg0.getChildCount(); i++) {
			arg0.getChildAt(i).setBackgroundResource(R.drawable.color_normal);
		}

		if (arg1 != null) {
			arg1.setBackgroundResource(R.drawable.color_selected);
		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// The promotion label is hidden when the name is null or empty.
		if (productBean.getProductPromoteName() != null
				&& !productBean.getProductPromoteName().equals("")) {
			productPromoteName.setText(productBean.getProductPromoteName());
		} else {
			productPromoteName.setVisibility(View.GONE);
		}

		productName.setText(productBean.getProductName());

		productDescribe.setText(productBean.getProductTextBrief());

		productId.setText(productBean.getProductId());

		price.setText("￥" + productBean.getListPrice());
		// OR-ing the strike-through flag into the existing flags keeps the other paint flags of
		// the list price.
		price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		// 设置会员价
		memberPrice.setText("￥" + productBean.getShelfPrice());
	}

	private void requestData(String productid) {
		// The progress indicator shown here is cancelled in each branch of GetDataCallback.
		this.showProgress();
		ProductDetailsRequest productDetailsRequest = new ProductDetailsRequest();
		productDetailsRequest.setProductid(productid);
		this.getApp().getHttpAPI()
				.request(productDetailsRequest, new GetDataCallback());
	}

	/**
	 * Draws num dots in a row on a num*15 by 15 bitmap, with the dot at position highlighted. For
	 * example, num 4 and position 2 give 60x15 with dots at x 0, 15, 30 and 45, and the highlight
	 * at 30. num 0 draws one dot, and a position out of range highlights none.
	 */
	public Bitmap drawPoint(int num, int position) {
		if (num <= 0){
			num = 1;
		}
		Bitmap bitmap = Bitmap.createBitmap(num * 15, 15,Bitmap.Config.ARGB_4444);
		if (bitmap == null) {
			bitmap = null;
		} else {
			Canvas canvas = new Canvas(bitmap);
			int x = 0;
			for (int i = 0; i < num; i++) {
				if (i == position) {
					canvas.drawBitmap(select, x, 0, null);
				} else {
					canvas.drawBitmap(normal, x, 0, null);
				}
				x += 15;
			}
		}

		return bitmap;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addshopcar:
			addShopCar();
			break;
		case R.id.buynow:
			// The click id 1004 is forwarded to the order screen as a string extra.
			buyNow(1004);
			break;
		case R.id.product_info:
			Intent intentInfor = new Intent();
			Bundle bundle = new Bundle();
			// Before the details load, productBean is null and the info page opens without a
			// description.
			if(productBean !=null &&productBean.getProductHtmlDetail()!=null){
				bundle.putString("productDes", productBean.getProductHtmlDetail().toString());
			}
			intentInfor.putExtras(bundle);
			intentInfor.putExtra("from", INTENT_VALUE);
			intentInfor.setClass(this, ProductInforActivity.class);
			this.startActivity(intentInfor);
			break;
		case R.id.shopping_cart:
			Intent intentCart = new Intent();
			intentCart.putExtra("from", INTENT_VALUE);
			intentCart.setClass(this, ShouldToKnowActivity.class);
			this.startActivity(intentCart);
			break;
		}
	}

	/**
	 * 添加到购物车
	 */
	private void addShopCar() {

		// A user who is not logged in goes to login with request code
		// UserLoginActivity.REQUEST_LOGIN; the cart action is not retried afterwards.
		if (!this.getApp().isLogin()) {
			Intent intent = new Intent(getApplicationContext(),
					UserLoginActivity.class);
			intent.putExtra("from", INTENT_VALUE);
			startActivityForResult(intent, UserLoginActivity.REQUEST_LOGIN);
		} else {
			// Checks run in a fixed order and the first failure shows its message. Order: status Y
			// or Q means not on sale, type "6" cannot be bought, the main spec and sub spec must
			// be chosen, the quantity must be non-empty, must not start with "0" and must fit in
			// stock. For example, stock 5 and quantity "12" give the low-stock message.
			if (productStatus != null
					&& (productStatus.equals("Y") || productStatus
							.equals("Q"))) {

				alertDialog("温馨提示", "该商品暂未开卖！");

			}

			else if (productType != null && productType.equals("6")) {
				alertDialog("温馨提示", "该商品暂时无法购买！");
			}

			else if (choosedColor.getText().equals("")) {
				alertDialog("温馨提示", "请选择商品的主规格！");
			} 
			else if (choosedSize.getText().equals("")) {
				alertDialog("温馨提示", "请选择商品的次规格！");
			} 
			else {
				qty = choosedNumber.getText().toString().trim();
				if ("".equals(qty)) {
					alertDialog("温馨提示", "数量不能为空");
				} else if (qty.startsWith("0")) {
					alertDialog("温馨提示", "您输入的数量有误！");
				} else if (proInventory == 0) {
					alertDialog("温馨提示", "该商品缺货");
					return;
				} else if (proInventory < Integer.parseInt(qty)) {
					alertDialog("温馨提示", "该商品库存不足，请重新选择数量");
				} else {
					// Every id collected on this page goes into the cart request in the order
					// requestShopCar expects.
					requestShopCar(catId, productsId, specificationCode, qty, productType, cartId, giftPdId, giftSpecId, npmPdId, npmSpecId, addonPdId, addonSpecId);
				}

			}
		}
	}
	
	/**
	 * 立即购买
	 */
	public void buyNow(int clickId) {

		// Runs the same checks as addShopCar but skips the cart and opens OrderVerifyActivity
		// directly with the product, spec, amount, weight and causeId.
		if (!this.getApp().isLogin()) {
			Intent intent = new Intent(getApplicationContext(),
					UserLoginActivity.class);
			intent.putExtra("from", INTENT_VALUE);
			startActivityForResult(intent, UserLoginActivity.REQUEST_LOGIN);
		} else {
			if (productStatus != null
					&& (productStatus.equals("Y") || productStatus
							.equals("Q"))) {

				alertDialog("温馨提示", "该商品暂未开卖！");

			}

			else if (productType != null && productType.equals("6")) {
				alertDialog("温馨提示", "该商品暂时无法购买！");
			}

			else if (choosedColor.getText().equals("")) {
				alertDialog("温馨提示", "请选择商品主规格！");
			} 
			else if (choosedSize.getText().equals("")) {
				alertDialog("温馨提示", "请选择商品次规格！");
			}
			else {
				qty = choosedNumber.getText().toString().trim();
				if ("".equals(qty)) {
					alertDialog("温馨提示", "数量不能为空");
				} else if (qty.startsWith("0")) {
					alertDialog("温馨提示", "您输入的数量有误！");
				} else if (proInventory == 0) {
					alertDialog("温馨提示", "该商品缺货");
					return;
				} else {
					if (proInventory < Integer.parseInt(qty)) {
						alertDialog("温馨提示", "该商品库存不足，请重新选择数量");
					} else {

						Intent intentbuyNow = new Intent();
						intentbuyNow.putExtra("from", INTENT_VALUE);
						intentbuyNow.putExtra("causeId", causeId);
						intentbuyNow.putExtra("clickId", clickId + "");
						intentbuyNow.putExtra("productname",
								productBean.getProductName());
						intentbuyNow.putExtra("productid", productsId);
						intentbuyNow.putExtra("productspectid",
								specificationCode);
						intentbuyNow.putExtra("amount", qty);
						intentbuyNow.putExtra("weight",
								productBean.getProductWeight());
						intentbuyNow.setClass(getApplicationContext(),
								OrderVerifyActivity.class);
						startActivity(intentbuyNow);
					}

				}

			}

		}
	}

	public void updateSubSpecView(String specName) {
		// Both size labels are cleared so that a new main spec forces a new size choice.
		choosedSize.setText("");
		choosedSize2.setText("");
		try {
			ArrayList<ProductSpecification> spec = specMap.get(specName);
			sizes.clear();
			// Each spec is copied with selected set to false, so no size appears chosen in the new
			// grid.
			for (ProductSpecification ps : spec) {
				sizes.add(new ProductSpecification(ps.getId(), ps.getName(),
						ps.getImage(), ps.getInventory(), false));
			}

			if (sizes != null && sizes.size() > 0) {
				sizeAdapter = new ProductDetailsSizeAdapter(this,
						R.layout.productdetails_sizegrid_item, sizes,
						this.getApp().getImgLoader());
			}
			// 配置GridView显示：根据一行显示的图片个数和图片之前的缝隙宽度以及图片宽度决定GridView尺寸
			sizeGrid.width = dm.widthPixels;
			// Grid height is 53 scaled px per row of 5; for example, 7 sizes take 2 rows, giving
			// 106 times scaledDensity.
			if (sizes.size() % 5 == 0) {
				sizeGrid.height = (int) (dm.scaledDensity * (sizes.size() / 5)* 53);
			} else {
				sizeGrid.height = (int) (dm.scaledDensity * (sizes.size() / 5 + 1)* 53);
			}
			sizeGrid.setAdapter(sizeAdapter);

		} catch (Exception e) {
			// Any exception, for example from a name absent from specMap, is printed and skips the
			// grid update.
			e.printStackTrace();
		}

	}

	public void updateInventory(String specificatioId, String inventory) {
		// Integer.valueOf throws NumberFormatException for non-numeric text.
		proInventory = Integer.valueOf(inventory);
	}

	public void updateColor(String specificatioId,String value) {
		// Sets both color labels and the spec code, then refreshes the grid so it shows the new
		// selection.
		choosedColor.setText(value);
		choosedColor2.setText(value);
		specificationCode = specificatioId;
		colorAdapter.notifyDataSetChanged();
	}

	public void updateSize(String specificatioId, String value) {
		choosedSize.setText(value);
		// The second label gets a leading full-width comma so it reads after the color label.
		choosedSize2.setText("，" + value);
		specificationCode = specificatioId;
		sizeAdapter.notifyDataSetChanged();
	}

	private class GetDataCallback implements
			ApiCallback<ProductDetailsResponse> {

		@Override
		public void onSuccess(ProductDetailsResponse response) {
			cancelProgress();
			// causeId is the previous activity id recorded in EventHelp and is sent with the buy
			// and cart events.
			causeId = EventHelp.previousActId;
			productBean = response.getProductBean();
			canuseCod = productBean.getCanuseCod();
			// Cash-on-delivery text other than "Y" shows the notice and hides the normal buy
			// layout; null leaves both as laid out.
			if (canuseCod != null && !canuseCod.equals("Y")) {
				canuseCodShow.setVisibility(View.VISIBLE);
				buyLayout.setVisibility(View.GONE);
			}

			imageList = productBean.getImageExt();
			// 商品图片集合
			if (imageList != null && imageList.size() > 0) {
				imageAdapter = new ProductDetailsImagesAdapter(
						ProductDetailsActivity.this, imageList, productGallery,
						getApp().getImgLoader());
				productGallery.setAdapter(imageAdapter);
				point.setImageBitmap(drawPoint(imageList.size(), 0));
			}

			catIds = productBean.getCategorysPath();
			// catId is the last entry of the category path and is sent with the cart request.
			catId = catIds.get(catIds.size() - 1);

			spec = productBean.getSpecifications();
			specMap = productBean.getFormattedSpec();
			try {
				// colors receives the first spec of each main-spec list in the map's iteration
				// order; the list is appended to and not cleared.
				Iterator iter = specMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					ArrayList<ProductSpecification> spec = (ArrayList<ProductSpecification>) entry.getValue();
					colors.add(spec.get(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (colors != null && colors.size() > 0) {
				colorAdapter = new ProductDetailsColorAdapter(
						ProductDetailsActivity.this,
						R.layout.productdetails_colorgrid_item, colors,
						getApp().getImgLoader());
				// 配置GridView显示：根据一行显示的图片个数和图片之前的缝隙宽度以及图片宽度决定GridView尺寸
				colorGrid.width = dm.widthPixels;
				// Grid height is 53 scaled px per row of 3; for example, 4 colors take 2 rows.
				if (colors.size() % 3 == 0) {
					colorGrid.height = (int) (dm.scaledDensity * (colors.size() / 3)* 53);
				} else {
					colorGrid.height = (int) (dm.scaledDensity
							* (colors.size() / 3 + 1) * 53);
				}
				colorGrid.setAdapter(colorAdapter);
				// The first main spec is preselected, and its sub-specs are loaded into the size
				// grid.
				colors.get(0).setSelected(true);
				updateColor(colors.get(0).getId(), colors.get(0).getMainSpec());
				updateSubSpecView(colors.get(0).getMainSpec());
			}

			productType = productBean.getProductType();
			// 判断是否是赠品
			if (productBean.getProductType().equals("2")) {
				giftPdId = productBean.getProductId();
				giftSpecId = "";

				for (ProductSpecification p : spec) {
					String str = p.getId();
					giftSpecIds.add(str);
					giftSpecId=giftSpecId+str+",";
				}
			}

			giftBeans = productBean.getGiftBeans();
			if (giftBeans != null && giftBeans.size() > 0) {
				giftAdapter = new ProductDetailsGiftAdapter(getApplicationContext(), giftBeans);
				giftList.setAdapter(giftAdapter);
				// The gift list is sized to 50 dp per gift so that it can sit inside the scroll
				// view.
				giftList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int) (50 * dm.density * giftBeans.size())));
			} else {
				giftList.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			// Product status is read later by addShopCar and buyNow.
			productStatus = productBean.getProductStatus();

			setData();

			// 设置EventHelp事件
			if (productBean != null) {
				// The event label is name|id, or |id when the name is null.
				if (productBean.getProductName() != null && productsId != null) {
					EventHelp.eventDirect(ProductDetailsActivity.this,String.valueOf(productBean.getProductName())+ "|"+ productsId);
				}
				if (productBean.getProductName() == null) {
					EventHelp.eventDirect(ProductDetailsActivity.this, "|"+ productsId);
				}
			}
		}

		@Override
		public void onFail(ProductDetailsResponse response) {
			cancelProgress();
			// Shows the server's description if there is one, otherwise a generic failure message.
			if (response.getDesc() != null) {
				Toast.makeText(getApplicationContext(), response.getDesc(),Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "获取商品详情失败",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onException(ApiException e) {
			cancelProgress();
			Toast.makeText(getApplicationContext(), "获取商品详情出现异常",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	private void requestShopCar(String catid, String productid,
			String specification_code, String qty, String producttype,
			String cartid, String gift_pd_id, String gift_spec_id,
			String npm_pd_id, String npm_spec_id, String addon_pd_id,
			String addon_spec_id) {

		this.showProgress();
		// Copies the given ids onto the request; the response goes to GetShopCarCallback.
		AddShopCarRequest addShopCarRequest = new AddShopCarRequest();
		addShopCarRequest.setCatid(catid);
		addShopCarRequest.setProductid(productid);
		addShopCarRequest.setSpecification_code(specification_code);
		addShopCarRequest.setQty(qty);
		addShopCarRequest.setProducttype(producttype);
		addShopCarRequest.setCartid(cartid);
		addShopCarRequest.setGift_pd_id(gift_pd_id);
		addShopCarRequest.setGift_spec_id(gift_spec_id);
		addShopCarRequest.setNpm_pd_id(npm_pd_id);
		addShopCarRequest.setAddon_pd_id(addon_pd_id);
		addShopCarRequest.setAddon_spec_id(addon_spec_id);
		this.getApp().getHttpAPI()
				.request(addShopCarRequest, new GetShopCarCallback());
	}

	private class GetShopCarCallback implements
			ApiCallback<AddShopCarResponse> {

		@Override
		public void onSuccess(AddShopCarResponse response) {
			cancelProgress();
			Toast.makeText(ProductDetailsActivity.this, "成功添加到购物车中！", Toast.LENGTH_SHORT).show();
			// 数据库有增加购物车信息
			if (shopcarManger.queryId(productsId, specificationCode)) {
				int num = shopcarManger.update(productsId, specificationCode,
						Integer.parseInt(choosedNumber.getText().toString()
								.trim()));
				if (num > 0) {
					getApp().setShopCarNum(shopcarManger.query());
					drawShopCarNum();
				}
			} else {
				ProductShopcar product = new ProductShopcar(productsId,
						specificationCode,
						choosedNumber.getText().toString().trim());
				long id = shopcarManger.save(product);
				if (id > 0) {
					getApp().setShopCarNum(shopcarManger.query());
					drawShopCarNum();
				}
				
				// This key joins the product id and spec code with no separator, unlike sku, and
				// links the item to causeId.
				String skuString = productsId.trim() + specificationCode.trim();
				Log.i("*****", "加入购物车商品的来源id"+causeId);
				boolean isSuccess = getApp().setProductFromId(skuString,
						causeId);
				Log.i("******", "isSuccess"+isSuccess);
			}

			/** 设置点击加入购物车事件 */
			if (productBean != null) {
				// The event label is causeId|qty|name|sku, with the name left empty when it is
				// null.
				sku = productsId.trim() + "-" + specificationCode.trim();
				if (productBean.getProductName() != null
						&& productBean.getProductId() != null) {
					EventHelp
							.eventClick(
									ProductDetailsActivity.this,
									causeId + "|" + qty + "|"
											+ productBean.getProductName() + "|"
											+ sku,
									"com.syrevik.app.AddShopCarOnClick");
				}
				if (productBean.getProductName() == null) {
					EventHelp
							.eventClick(ProductDetailsActivity.this, causeId
									+ "|" + qty + "|" + "|" + sku,
									"com.syrevik.app.AddShopCarOnClick");
				}
			}

		}

		@Override
		public void onException(ApiException e) {
			// Each failure path cancels the progress indicator before showing its message.
			cancelProgress();
			e.printStackTrace();
			Toast.makeText(ProductDetailsActivity.this, "添加购物车出现异常！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFail(AddShopCarResponse response) {
			cancelProgress();
			Toast.makeText(ProductDetailsActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
		}

	}
}
