/*
 * Shows the signed-in user's shopping cart. On each start the screen either routes to login or
 * requests the cart list from the server. The success callback then fills the goods and gift
 * lists, the totals and the empty-cart panel, and keeps the response. The order button reads that
 * stored response for the cart id and weight. It first blocks the step when any item is marked as
 * not supporting cash on delivery. An edit toggle flips a static flag on the row adapter, and a
 * wheel dialog writes a quantity from 1 to 99 into a caller's TextView through shared tens and
 * units digit fields.
 */
package com.syrevik.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrevik.app.adapter.ArrayWheelAdapter;
import com.syrevik.app.adapter.ShopcarEditGoodsItemAdapter;
import com.syrevik.app.database.ShopcarManager;
import com.syrevik.app.http.request.ShopcarListRequest;
import com.syrevik.app.http.response.ShopcarListResponse;
import com.syrevik.app.pojo.ShopCarGoodsItemInfo;
import com.syrevik.app.view.OnWheelChangedListener;
import com.syrevik.app.view.WheelView;
import com.syrevik.app.yaodian.ActivityManagerTool;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;
import java.util.List;

import yek.event.EventHelp;

public class ShopcarActivity extends BaseActivity {

    private static final String TAG = "ShopcarActivity";

    /**
     * One instance serves both title buttons and tells them apart by view id.
     */
    private BtnClickLineter clickListener = new BtnClickLineter();

    /**
     * One instance serves both lists; onItemClick tells them apart by comparing the parent view
     * with goodsList.
     */
    private ItemClickLineter itemCliklListener = new ItemClickLineter();

    private RelativeLayout noGoodsShopcar;
    private LinearLayout haveGoodsShopcar;

    /**
     * editBtn and createOrderBtn are looked up from the R.id.back and R.id.action views, which is
     * why the click handler switches on those ids and reads the text of back.
     */
    private TextView goodsSubtotal, goodsNum, weigthTotal, shopCarTotalPrice, editBtn, titleText, createOrderBtn;
    private ListView goodsList, giftList;

    /**
     * Replaced by the response's goods list on each successful load; the goods adapter and the
     * item-click positions both index this same list.
     */
    private List<ShopCarGoodsItemInfo> goodsItems = new ArrayList<ShopCarGoodsItemInfo>();

    /**
     * Replaced by the response's gift list on each successful load and used to size the gift list.
     */
    private List<ShopCarGoodsItemInfo> gifts = new ArrayList<ShopCarGoodsItemInfo>();

    /**
     * Created at the end of onCreate; onSuccess calls delete on it after each successful load.
     */
    private ShopcarManager shopcarManger;

    /**
     * Null until the first successful load.
     */
    private ShopcarListResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 登录帐号的注销
        registerReceiver(mLoggedOutReceiver, new IntentFilter(MoreActivity.ACTION_LOGOUT));
        setContentView(R.layout.shopcar_layout);
        initTitleBar();
        initToolbar();
        initPage();
        shopcarManger = new ShopcarManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLoggedOutReceiver);
        // isEditMode is static and shared by every adapter instance, so it is reset here to keep
        // the next cart screen from opening in edit mode.
        ShopcarEditGoodsItemAdapter.isEditMode = false;
    }

    /**
     * Closes the cart when the logout broadcast registered in onCreate arrives; onDestroy
     * unregisters it.
     */
    private BroadcastReceiver mLoggedOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private Boolean isLogin() {
        return getApp().isLogin();
    }

    private void initPage() {
        // These wheels come from the page layout; showNumberDialog later points both fields at the
        // wheels inside its dialog.
        number1 = (WheelView) findViewById(R.id.number1);
        number2 = (WheelView) findViewById(R.id.number2);
        haveGoodsShopcar = (LinearLayout) findViewById(R.id.shopcar_have_goods);
        noGoodsShopcar = (RelativeLayout) findViewById(R.id.shopcar_no_goods);
        goodsList = (ListView) findViewById(R.id.shopcar_goods_list);
        giftList = (ListView) findViewById(R.id.shopcar_gift_list);

        goodsSubtotal = (TextView) findViewById(R.id.goods_subtotal);
        goodsNum = (TextView) findViewById(R.id.goods_num);
        weigthTotal = (TextView) findViewById(R.id.goods_weight);
        shopCarTotalPrice = (TextView) findViewById(R.id.shopcar_total_prices);

        editBtn = (TextView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        createOrderBtn = (TextView) findViewById(R.id.action);
        editBtn.setText("编辑");
        titleText.setText("购物车 ");
        createOrderBtn.setText("生成订单");

        editBtn.setOnClickListener(clickListener);
        createOrderBtn.setOnClickListener(clickListener);
        goodsList.setOnItemClickListener(itemCliklListener);
        giftList.setOnItemClickListener(itemCliklListener);
        // goodsItems and gifts are still empty at this point, so these calls return without resizing.
        // Real sizing happens in refreshPage once data arrives.
        setListViewHeightBasedOnChildren(goodsList, dm, goodsItems);
        setListViewHeightBasedOnChildren(giftList, dm, gifts);
        // Fills numberList with 1 to 9 and numberList2 with 0 to 9; the wheels in this class read
        // n1Array and n2Array instead.
        addNumberData();
    }

    /**
     * 调整ListView的高度
     * 
     * @param listView
     * @param dm
     * @param goods
     */
    private void setListViewHeightBasedOnChildren(ListView listView, DisplayMetrics dm, List<ShopCarGoodsItemInfo> goods) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Returns without changing the height when no adapter is set yet or the list is empty.
        if (listAdapter == null || goods == null || goods.size() == 0) {
            return;
        }
        // 每个列表项按140dp计算高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (goods.size() * 140 * dm.scaledDensity), 3.0F);
        // With 3 items and scaledDensity 2.0 the height is 3 × 140 × 2.0 = 840 px after the int
        // cast; scaledDensity also follows the user's font size setting.
        listView.setLayoutParams(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventHelp.eventDirect(this, null);
        // Login is checked on every start. A logged-out user is sent to login with request code
        // UserLoginActivity.REQUEST_LOGIN, which onActivityResult must match. A logged-in user
        // gets a fresh server load.
        if (!isLogin()) {
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("from", 4);
            startActivityForResult(intent, UserLoginActivity.REQUEST_LOGIN);
        } else if (isLogin()) {
            showProgress();
            doRequest();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventHelp.setPreviousActivitytId(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "in onActivityResult" + requestCode);
        if (requestCode == UserLoginActivity.REQUEST_LOGIN) {
            switch (resultCode) {
            case Activity.RESULT_CANCELED:
                // On cancel, the screen closes only when the login screen reports this activity's
                // component name under EXTRA_LOGIN_CANCELED.
                if (data != null && data.getStringExtra(UserLoginActivity.EXTRA_LOGIN_CANCELED).equals(getComponentName().toString()))
                    finish();
                break;
            case Activity.RESULT_OK:
                // After a successful login only the cart count is refreshed here; the list itself
                // is loaded by the request path in onStart.
                getShopcarNum();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Sends the list request asynchronously; the result arrives in ShopCarListAppCall, whose three
     * callbacks each cancel the progress shown in onStart.
     */
    public void doRequest() {
        ShopcarListRequest request = new ShopcarListRequest();
        getApp().getHttpAPI().request(request, new ShopCarListAppCall());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back routes to the index screen through ActivityManagerTool; super.onKeyDown is not
        // called for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityManagerTool.getActivityManager().backIndex(this, IndexActivity.class);
        }
        return false;
    }

    /**
     * Chooses the empty panel or the cart panel by comparing the response's total count with the
     * string "0".
     */
    private void refreshPage(ShopcarListResponse response) {
        this.response = response;
        if (response.getTotalCount().equals("0")) {
            noGoodsShopcar.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            action.setVisibility(View.GONE);
            haveGoodsShopcar.setVisibility(View.GONE);
            // The listener is set again on each empty result, and each time it replaces the
            // previous one.
            findViewById(R.id.go_index).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopcarActivity.this, IndexActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            });
        } else if (!response.getTotalCount().equals("0")) {
            noGoodsShopcar.setVisibility(View.GONE);
            haveGoodsShopcar.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            // During edit mode the order button stays invisible but keeps its space, so a reload
            // while editing keeps the state the toggle set.
            if (ShopcarEditGoodsItemAdapter.isEditMode) {
                action.setVisibility(View.INVISIBLE);
            } else {
                action.setVisibility(View.VISIBLE);
            }
            goodsItems = response.getGoodsList();
            // The goods adapter is built with 2 and the gift adapter with 1; a new adapter
            // replaces the old one on every load, and each row reads the static edit flag.
            goodsList.setAdapter(new ShopcarEditGoodsItemAdapter(this, goodsItems, getApp().getImgLoader(), 2));
            ((ShopcarEditGoodsItemAdapter) goodsList.getAdapter()).notifyDataSetChanged();
            if (response.getGiftList().size() == 0) {
                TextView gift_tag = (TextView) findViewById(R.id.gift_tag);
                gift_tag.setVisibility(View.GONE);
                giftList.setVisibility(View.GONE);
            }
            gifts = response.getGiftList();
            giftList.setAdapter(new ShopcarEditGoodsItemAdapter(this, gifts, getApp().getImgLoader(), 1));
            goodsSubtotal.setText("￥" + response.getCheap());
            goodsNum.setText(response.getTotalCount());
            weigthTotal.setText("" + response.getTotalWeight() + "Kg");
            shopCarTotalPrice.setText("￥" + response.getTotalSum());
            // Resizing comes after the adapters are set, because the helper returns early while a
            // list has no adapter.
            setListViewHeightBasedOnChildren(goodsList, dm, goodsItems);
            setListViewHeightBasedOnChildren(giftList, dm, gifts);
        }
    }

    public class ShopCarListAppCall implements ApiCallback<ShopcarListResponse> {

        @Override
        public void onSuccess(ShopcarListResponse response) {
            cancelProgress();
            refreshPage(response);
            // Local cart records are cleared only after the server list has been shown; the cart
            // count is refreshed after that.
            shopcarManger.delete();
            getShopcarNum();
        }

        @Override
        public void onFail(ShopcarListResponse response) {
            cancelProgress();
            // A failure shows the server's description, while an exception shows a fixed network
            // message.
            showDialog("温馨提示", "购物车请求失败: " + response.getDesc());
        }

        @Override
        public void onException(ApiException arg) {
            cancelProgress();
            showDialog("温馨提示", "连接网络异常！请检查是否正确连接");
        }

    }

    private class BtnClickLineter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.back:
                // Edit mode is switched by comparing the button's text. The labels set here must
                // stay exactly "编辑" and "完成", or taps on this button do nothing. Before the first
                // successful load there are no rows to edit.
                if ("编辑".equals(back.getText()) && goodsList.getAdapter() != null) {
                    ShopcarEditGoodsItemAdapter.isEditMode = true;
                    ((ShopcarEditGoodsItemAdapter) goodsList.getAdapter()).notifyDataSetChanged();
                    back.setText("完成");
                    action.setVisibility(View.GONE);
                    setListViewHeightBasedOnChildren(goodsList, dm, goodsItems);
                    setListViewHeightBasedOnChildren(giftList, dm, gifts);
                } else if ("完成".equals(back.getText())) {
                    ShopcarEditGoodsItemAdapter.isEditMode = false;
                    ((ShopcarEditGoodsItemAdapter) goodsList.getAdapter()).notifyDataSetChanged();
                    back.setText("编辑");
                    action.setVisibility(View.VISIBLE);
                    setListViewHeightBasedOnChildren(goodsList, dm, goodsItems);
                    setListViewHeightBasedOnChildren(giftList, dm, gifts);
                }
                break;
            case R.id.action:
                // 先判断是否有不支持"货到付款"的商品，若有，则弹出提示框提示
                if (goodsItems != null) {
                    // Each item whose getIsSupportCOD is "N" adds one indented line, "name \
                    // spec", to the message and adds one to num; two such items give num 2 and a
                    // two-line list.
                    int num = 0;
                    String message = "\n";
                    ShopCarGoodsItemInfo goodsItemInfo = null;
                    for (int i = 0; i < goodsItems.size(); i++) {
                        goodsItemInfo = goodsItems.get(i);
                        if ("N".equals(goodsItemInfo.getIsSupportCOD())) {
                            message += "     " + goodsItemInfo.getProductName() + " \\" + goodsItemInfo.getProductSpecName() + "\n";
                            num++;
                        }
                    }
                    if (num > 0) {
                        showDialog("温馨提示 ", "尊敬的顾客，您的购物车中有" + num + "件不支持货到付款的商品,请删除," + "不符合货到付款的商品分别为" + message);
                        // break leaves the switch, so no order screen opens while such items
                        // remain.
                        break;
                    }
                }

                // response is the last successful server load and supplies the cart id and weight
                // passed on to order verification; before the first one there is no order to make.
                if (response == null) {
                    break;
                }
                Intent intent = new Intent(ShopcarActivity.this, OrderVerifyActivity.class);
                System.out.println("response.getShopcartId()" + response.getShopcartId());
                intent.putExtra("shopcartid", response.getShopcartId());
                intent.putExtra("weight", response.getTotalWeight());
                intent.putExtra("from", INTENT_VALUE);
                startActivity(intent);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows a one-button alert whose button only cancels it; it is used for load errors and the
     * cash-on-delivery warning.
     */
    public void showDialog(String titleStr, String contentStr) {
        new AlertDialog.Builder(ShopcarActivity.this).setTitle(titleStr).setMessage(contentStr)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    public class ItemClickLineter implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView listView = (ListView) parent;
            // Only rows in the goods list open product details, and gift taps are ignored.
            // position indexes goodsItems, the same list given to that list's adapter.
            if (listView == goodsList) {
                Intent intent = new Intent(ShopcarActivity.this, ProductDetailsActivity.class);
                intent.putExtra("from", INTENT_VALUE);
                intent.putExtra("productId", goodsItems.get(position).getProductId());
                startActivity(intent);

            }

        }
    }

    /**
     * Quantity dialog state: number1 is the tens wheel and number2 the units wheel.
     */
    private WheelView number1;
    private WheelView number2;
    public LinearLayout all;
    private List<String> numberList;
    private List<String> numberList2;
    /**
     * The dialog from the latest showNumberDialog call; each call creates a new one.
     */
    public AlertDialog numberDialog;
    private TextView choosedNumber;
    private Button text_ok;
    /**
     * Current digits as strings; a tensDigit of "0" means the quantity has a single digit.
     */
    private String tensDigit, unitsDigit;
    /**
     * n1Array (0 to 9) feeds the tens wheel, and feeds the units wheel once tens is non-zero;
     * n2Array (1 to 9) feeds units while tens is 0, so the smallest quantity is 1.
     */
    private String[] n1Array = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
    private String[] n2Array = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };
    private int initialWheelItem = 0;

    public void addNumberData() {
        numberList = new ArrayList<String>();
        for (int i = 1; i < 10; i++) {
            numberList.add(String.valueOf(i));
        }
        numberList2 = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            numberList2.add(String.valueOf(i));
        }
    }

    /**
     * Opens a full-screen dialog with the number layout and repoints number1 and number2 at its
     * wheels; the chosen quantity is written straight into the given TextView as the wheels move.
     */
    public void showNumberDialog(TextView choosedNumber) {
        this.choosedNumber = choosedNumber;
        numberDialog = new AlertDialog.Builder(this).create();
        numberDialog.show();
        // show() runs before setContentView so that the custom layout replaces the content
        // AlertDialog installs when it is shown.
        numberDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        numberDialog.getWindow().setContentView(R.layout.number);
        number1 = (WheelView) numberDialog.getWindow().findViewById(R.id.number1);
        number2 = (WheelView) numberDialog.getWindow().findViewById(R.id.number2);
        text_ok = (Button) numberDialog.getWindow().findViewById(R.id.ok);
        text_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // all is assigned a few lines below, which happens before any tap can reach this
                // listener.
                all.performClick();
            }
        });

        all = (LinearLayout) numberDialog.getWindow().findViewById(R.id.all);
        initNumber();
    }

    /**
     * 初始化数量选择滚轮
     */
    private void initNumber() {

        // number1数字选择
        tensDigit = "0";
        // Each opening resets the digits, so the TextView is overwritten with 1 even if it held
        // another value.
        unitsDigit = "1";
        if (tensDigit != "0") {
            choosedNumber.setText(tensDigit + unitsDigit);
        } else {
            choosedNumber.setText(unitsDigit);
        }

        number1.setAdapter(new ArrayWheelAdapter<String>(n1Array));
        // The units wheel starts with n2Array because tens starts at "0".
        number2.setAdapter(new ArrayWheelAdapter<String>(n2Array));
        number1.setVisibleItems(5);
        number2.setVisibleItems(5);
        // initialWheelItem stays 0, so both wheels start at their first item: tens "0" and units
        // "1", which matches the "1" shown above.
        number1.setCurrentItem(initialWheelItem);
        // Moving tens back to 0 swaps the units wheel to 1 to 9 and shows n2Array at that wheel's
        // current index.
        number1.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                isChange = true;

                tensDigit = n1Array[newValue];
                if (tensDigit.equals("0")) {
                    number2.setAdapter(new ArrayWheelAdapter<String>(n2Array));
                    choosedNumber.setText(n2Array[number2.getCurrentItem()]);
                } else {
                    if (tensDigit.equals("0") && unitsDigit.equals("0")) {

                    } else {
                        if (tensDigit.equals("0") && unitsDigit.equals("1")) {
                            choosedNumber.setText("1");
                        } else {
                            // For any non-zero tens the units wheel switches to 0 to 9 and jumps
                            // to index 0; for example, tens 3 shows "30".
                            number2.setAdapter(new ArrayWheelAdapter<String>(n1Array));
                            number2.setCurrentItem(0);
                            choosedNumber.setText(tensDigit + "0");
                        }
                    }

                }

            }
        });

        // Tapping a wheel makes it invisible but keeps its layout space.
        number1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                number1.setVisibility(View.INVISIBLE);

            }
        });

        // number2数字选择

        number2.setCurrentItem(initialWheelItem);
        number2.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // While tens is 0 the units wheel holds n2Array, so index i shows i + 1. Before
                // the first tens change unitsDigit is stored as that index + 1, which equals
                // n2Array[i]; for example, index 4 gives "5".
                int displayValue = newValue + 1;
                if (tensDigit.equals("0")) {

                    choosedNumber.setText(n2Array[newValue]);

                    if (!isChange) {
                        unitsDigit = String.valueOf(displayValue);
                    } else {
                        unitsDigit = n2Array[newValue];
                        if (unitsDigit.equals("0")) {
                            unitsDigit = "1";
                        }
                    }

                } else {
                    // With a non-zero tens the units wheel holds n1Array; for example, tens "3"
                    // with units index 7 shows "37".
                    choosedNumber.setText(tensDigit + n1Array[newValue]);
                    unitsDigit = n1Array[newValue];
                }

            }
        });

        number2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                number2.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Set on the first tens-wheel change and never cleared here. Until then, unitsDigit is taken
     * from index + 1 instead of from n2Array.
     */
    boolean isChange = false;
}
