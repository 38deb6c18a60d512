package com.britenix.android.library.example;

import android.content.Context;

import com.britenix.android.library.R;
import com.britenix.android.library.activity.ShoppingBaseActivity;
import com.britenix.android.library.tools.DefaultConstant;

/**
 * Example of the library's bottom tab bar: five tab pages (this class and the four below), each
 * showing the footer layout with its tab highlighted and the cart count drawn on the cart tab.
 */
public class ExampleTabActivity extends ShoppingBaseActivity {

	public static class Category extends ExampleTabActivity {
	}

	public static class Search extends ExampleTabActivity {
	}

	public static class Cart extends ExampleTabActivity {
	}

	public static class More extends ExampleTabActivity {
	}

	/** Stores the count the cart badge shows, where ShoppingBaseActivity reads it. */
	public static void setCartCount(Context context, int count) {
		context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putInt(DefaultConstant.KEY_SHOPCARTNUM, count).commit();
	}

	@Override
	public int setLayoutId() {
		return R.layout.block_footer;
	}

	@Override
	public void initModulePageActivity() {
		indexActivity = ExampleTabActivity.class;
		classifyActivity = Category.class;
		searchActivity = Search.class;
		shopcarActivity = Cart.class;
		moreActivity = More.class;
	}

	@Override
	public void setBottomBarViewId() {
		indexId = R.id.index;
		classifyId = R.id.category;
		searchId = R.id.search;
		shopcarId = R.id.shopcar;
		moreId = R.id.more;
		shopcarNumId = R.id.shopcar_num;
		indexImageNormal = R.drawable.navigationbars_index_normal;
		indexImageSelected = R.drawable.navigationbars_index_selected;
		classifyImageNormal = R.drawable.navigationbars_category_normal;
		classifyImageSelected = R.drawable.navigationbars_category_selected;
		searchImageNormal = R.drawable.navigationbars_search_normal;
		searchImageSelected = R.drawable.navigationbars_search_selected;
		shopcarImageNormal = R.drawable.navigationbars_shopcar_normal;
		shopcarImageSelected = R.drawable.navigationbars_shopcar_selected;
		moreImageNormal = R.drawable.navigationbars_more_normal;
		moreImageSelected = R.drawable.navigationbars_more_selected;
		shopcar_number_bg = R.drawable.shopcar_number_bg;
		shopcar_number_bg_100 = R.drawable.shopcar_number_bg_100;
	}

	@Override
	protected void onClickListener(int viewId) {
		// The tabs need nothing more than ShoppingBaseActivity does.
	}
}
