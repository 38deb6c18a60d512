/*
 * Browses a category hierarchy one level at a time. Each tap requests a node's children from the
 * HTTP API, caches them in mCatTree and shows them in a ListView, while taps on level-3 items open
 * ProductListActivity for that category. Two wrappers, mCurrentParent and mCurrentGrandParent,
 * track the shown node and its tree parent, and both pointing at mTreeRoot means the top level is
 * shown. requestCategory records the node in mCurrentNode, and GetCatalogCallback reads it to
 * attach the response and call displayCatList, which rewrites the wrappers and the back button.
 * The back button and the back key both dismiss the empty overlay or step up one level.
 */
package com.syrevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevik.app.adapter.CategoryItemAdapter;
import com.syrevik.app.http.request.GetCatalogRequest;
import com.syrevik.app.http.response.GetCatalogResponse;
import com.syrevik.app.pojo.CategoryItem;
import com.syrevik.app.yaodian.ActivityManagerTool;
import com.syrevik.app.yaodian.Tree;
import com.britenix.android.library.api.ApiCallback;
import com.britenix.android.library.api.ApiException;

import java.util.ArrayList;
import java.util.List;

import yek.event.EventHelp;

public class CategoryActivity extends BaseActivity {

	/**
	 * Intent extra keys, used both for the root category passed in and for the id that
	 * ProductListActivity sends back.
	 */
	public static final String CAT_ID = "catId";
	public static final String CAT_NAME = "catName";

	private static final String TAG = "CategoryActivity";
	private static final boolean DEBUG = false;

	private ListView mCatView;
	/**
	 * Backing list handed once to mCatAdapter; displayCatList clears and refills it in place, then
	 * notifies the adapter.
	 */
	private ArrayList<CategoryItem> mCurrentVisibleCat = new ArrayList<CategoryItem>();
	private ParentCategory mCurrentParent;
	private GrandParentCategory mCurrentGrandParent;
	private CategoryItem mCurrentNode;
	private LinearLayout empty;

	/**
	 * Level-0 node of mCatTree, built from the intent extras, or with the default id "0" when no
	 * specific root is given.
	 */
	private RootCategory mTreeRoot;
	private CategoryItemAdapter mCatAdapter;

	private Tree<CategoryItem> mCatTree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_layout);
		initTitleBar();
		initToolbar();

		// Must run before updateBackBtn, which dereferences the two wrappers created here.
		initCategoryTreeRes(getRootCatId(), getRootCatName());
		updateTitle(getRootCatName());
		updateBackBtn();

		// Init Category UI
		loadCategory();

		// initial
		requestCategory(mTreeRoot, getRootCatId());
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	};

	/**
	 * Only RESULT_OK with a non-null intent from the product list is handled. The returned id is
	 * looked up in the already-loaded tree, and an id not found there changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			if (data != null && requestCode == ProductListActivity.REQUEST_CAT_ID) {
				String catId = data.getStringExtra(CAT_ID);
				CategoryItem node = findNodeById(mTreeRoot, catId);
				if (node != null) {
					updateTitle(node.getCategoryName());
					requestCategory(node, catId);
				}
			}
			break;
		}
	}

	/**
	 * Falls back to "0" when the extra is absent; initCategoryTreeRes and updateBackBtn treat that
	 * value as the generic root.
	 */
	private String getRootCatId() {
		String catId = getIntent().getStringExtra(CAT_ID);
		if (catId == null) {
			catId = "0";
		}
		return catId;
	}

	private String getRootCatName() {
		return getIntent().getStringExtra(CAT_NAME);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		back.setVisibility(View.INVISIBLE);
		action.setVisibility(View.INVISIBLE);
		title.setText("分类");
	}

	private void updateTitle(String titleVal) {
		if (titleVal != null) {
			title.setText(titleVal);
		}
	}

	/**
	 * Both wrappers on mTreeRoot means the top level is shown: there the button is hidden when
	 * opened on the generic root (id "0" or no name), otherwise it returns to IndexActivity.
	 * Deeper, it first closes a visible empty overlay and restores the parent's title, or else
	 * redisplays the grandparent's children.
	 */
	private void updateBackBtn() {
		if (mCurrentGrandParent.getCategory() == mTreeRoot
				&& mCurrentParent.getCategory() == mTreeRoot) {
			if (("0".equals(getRootCatId())) || getRootCatName() == null) {
				back.setVisibility(View.INVISIBLE);
			} else {
				back.setVisibility(View.VISIBLE);
				back.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						ActivityManagerTool.getActivityManager().backIndex(
								CategoryActivity.this, IndexActivity.class);
					}
				});
			}
		} else {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (isCategoryEmptyViewVisible()) {
						clearCategoryEmptyView();
						updateTitle(mCurrentParent.getCategoryName());
					} else {
						displayCatList(mCurrentGrandParent);
					}

				}
			});
		}
	}

	private void loadCategory() {
		if (mCatView == null) {
			mCatView = (ListView) findViewById(R.id.category_list);
			// Level-3 items open the product list directly; items at any other level load their
			// children.
			mCatView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CategoryItem node = (CategoryItem) (parent
							.getItemAtPosition(position));
					// 3级分类
					if (node.getLevel() == 3) {
						goToProductList(node.getCategoryId(), true);
					} else {
						requestCategory(node, node.getCategoryId());
					}
				}
			});
		}
	}

	private void loadCategoryEmptyView(String msg) {
		if (empty == null) {
			empty = (LinearLayout) findViewById(R.id.empty);
		}
		empty.setVisibility(View.VISIBLE);

		// Returning true consumes every touch on the overlay, so it does not reach the list behind
		// it.
		empty.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});

		TextView tv = (TextView) findViewById(R.id.empty_message);
		tv.setText(msg);
	}

	private void clearCategoryEmptyView() {
		if (empty == null) {
			empty = (LinearLayout) findViewById(R.id.empty);
		}
		empty.setVisibility(View.INVISIBLE);
	}

	private boolean isCategoryEmptyViewVisible() {
		if (empty == null) {
			empty = (LinearLayout) findViewById(R.id.empty);
		}
		return empty.getVisibility() == View.VISIBLE;
	}

	// 请求数据
	private void requestCategory(CategoryItem node, String catId) {
		showProgress();
		// mCurrentNode is overwritten on every call, so the callback attaches its response to
		// whichever node was requested last. The progress indicator stays up until a callback
		// method cancels it.
		mCurrentNode = node;
		GetCatalogRequest catalogRequest = new GetCatalogRequest();
		catalogRequest.setCatid(catId);
		getApp().getHttpAPI().request(catalogRequest, new GetCatalogCallback());
	}

	/**
	 * mTreeRoot and mCatTree are created only on the first call; the wrappers are reset to the
	 * root on every call. A non-"0" id with a name gives a root carrying them, anything else the
	 * default root.
	 */
	private void initCategoryTreeRes(String catId, String catName) {
		if (mTreeRoot == null) {
			if (!"0".equals(catId) && catName != null) {
				mTreeRoot = new RootCategory(catId, catName);
			} else {
				mTreeRoot = new RootCategory();
			}
			mTreeRoot.setLevel(0);
		}
		if (mCatTree == null) {
			mCatTree = new Tree<CategoryItem>(mTreeRoot);
		}

		mCurrentGrandParent = new GrandParentCategory(mTreeRoot);
		mCurrentParent = new ParentCategory(mTreeRoot);
	}

	/**
	 * Children are added only if parent has none yet, so a repeated request for the same node
	 * neither duplicates nor refreshes them. Each child gets parent level + 1, e.g. the root (0)
	 * gives level-1 items and a level-2 node gives level-3 items.
	 */
	private void updateCatTree(CategoryItem parent, List<CategoryItem> catList) {
		List<CategoryItem> leafs = mCatTree.getSuccessors(parent);
		if (leafs.size() == 0) {
			for (CategoryItem c : catList) {
				c.setLevel(parent.getLevel() + 1);
				mCatTree.addLeaf(parent, c);
			}
		}
	}

	/**
	 * Does nothing if the node has no cached children, leaving the list and wrappers as they were.
	 * Otherwise the node becomes mCurrentParent and its tree parent the grandparent, so passing
	 * mCurrentGrandParent later moves up one level.
	 */
	private void displayCatList(CategoryItem wrappedNode) {
		CategoryItem node = wrappedNode.getCategory();
		List<CategoryItem> categories = mCatTree.getSuccessors(node);
		if (categories.size() > 0) {
			updateTitle(node.getCategoryName());

			mCurrentGrandParent = new GrandParentCategory(
					findGrandPaByNode(node));
			mCurrentParent = new ParentCategory(node);
			mCurrentVisibleCat.clear();
			updateBackBtn();
			mCurrentVisibleCat.addAll(categories);
			// The adapter is created once around mCurrentVisibleCat; later calls rely on the
			// in-place refill plus notifyDataSetChanged.
			if (mCatAdapter == null) {
				mCatAdapter = new CategoryItemAdapter<CategoryItem>(this,
						mCurrentVisibleCat);
				mCatView.setAdapter(mCatAdapter);
			}
			mCatAdapter.notifyDataSetChanged();
			// mCurrentParent now wraps node, so both halves of this label come from node's name.
			EventHelp.eventDirect(this, mCurrentParent.getCategoryName() + "|"
					+ node.getCategoryName());
		}
	}

	/**
	 * Started for result with REQUEST_CAT_ID so a returned category id comes back through
	 * onActivityResult.
	 */
	private void goToProductList(String catId, boolean hasOthers) {
		Intent intent = new Intent(getApplicationContext(),
				ProductListActivity.class);
		intent.putExtra(CAT_ID, catId);
		intent.putExtra(ProductListActivity.EXTRA_CAT_HAS_OTHER, hasOthers);
		// type from categories
		intent.putExtra("from", 2);
		startActivityForResult(intent, ProductListActivity.REQUEST_CAT_ID);
	}

	/**
	 * When the node's subtree has no parent, which is the case for the root, mTreeRoot is
	 * returned, so at the top level both wrappers wrap the root.
	 */
	private CategoryItem findGrandPaByNode(CategoryItem cat) {
		CategoryItem grandPa = null;
		Tree<CategoryItem> current = mCatTree.getTree(cat.getCategory());
		if (current.getParent() == null) {
			grandPa = mTreeRoot;
		} else {
			grandPa = current.getParent().getHead();
		}
		return grandPa;
	}

	/**
	 * Depth-first, pre-order search of the cached tree below current. It returns the first item
	 * whose id equals catId, or null when none is loaded; current itself is not compared.
	 */
	private CategoryItem findNodeById(CategoryItem current, String catId) {
		List<CategoryItem> children = mCatTree.getSuccessors(current
				.getCategory());
		CategoryItem ret = null;
		for (CategoryItem item : children) {
			if (catId.equals(item.getCategoryId())) {
				ret = item;
				break;
			}
			ret = findNodeById(item, catId);
			if (ret != null)
				break;
		}
		return ret;
	}

	private class GetCatalogCallback implements ApiCallback<GetCatalogResponse> {

		/**
		 * mCurrentNode stays set to the requested node, but the shown list and the wrappers are
		 * kept; only the overlay with the message appears.
		 */
		public void onFail(GetCatalogResponse response) {
			cancelProgress();
			loadCategoryEmptyView("获取子分类目录失败");
		}

		public void onSuccess(GetCatalogResponse data) {
			ArrayList<CategoryItem> cats = data.getCategoryItems();
			if (cats != null && cats.size() > 0) {
				// This node is the parent node of the coming request
				mCurrentGrandParent = new GrandParentCategory(mCurrentNode);
				mCurrentParent = new ParentCategory(mCurrentNode);
				updateCatTree(mCurrentParent.getCategory(),
						data.getCategoryItems());
				displayCatList(mCurrentParent);
			} else {
				// With no children, a level-3 node shows the overlay, a deeper node opens its
				// product list with the has-others flag false, and levels 0 to 2 change nothing on
				// screen.
				if (mCurrentNode.getLevel() == 3) {
					loadCategoryEmptyView("没有其他子分类");
				} else if (mCurrentNode.getLevel() > 3) {
					goToProductList(mCurrentNode.getCategoryId(), false);
				}
			}
			cancelProgress();
		}

		public void onException(ApiException e) {
			cancelProgress();
			e.printStackTrace();
			loadCategoryEmptyView("获取子分类目录失败");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At the top level the back key returns to IndexActivity; deeper it does what the back
		// button set in updateBackBtn does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCurrentGrandParent.getCategory() == mTreeRoot
					&& mCurrentParent.getCategory() == mTreeRoot) {
				ActivityManagerTool.getActivityManager().backIndex(
						CategoryActivity.this, IndexActivity.class);
			} else {
				if (isCategoryEmptyViewVisible()) {
					clearCategoryEmptyView();
					updateTitle(mCurrentParent.getCategoryName());
				} else {
					displayCatList(mCurrentGrandParent);
				}
			}
		}
		return false;
	}

	public class RootCategory extends CategoryItem {

		public RootCategory() {
			super("0", "分类");

		}

		public RootCategory(String catId, String catName) {
			super(catId, catName);
		}

	}

	/**
	 * Wraps a CategoryItem, copying its id and name and keeping the reference that getCategory
	 * returns; that reference is compared by identity with mTreeRoot. The id/name constructor
	 * leaves it null.
	 */
	public class GrandParentCategory extends RootCategory {
		private CategoryItem grandParent;

		public GrandParentCategory(String catId, String catName) {
			super(catId, catName);
		}

		public GrandParentCategory(CategoryItem grandParent) {
			super(grandParent.getCategoryId(), grandParent.getCategoryName());
			this.grandParent = grandParent;
		}

		public CategoryItem getCategory() {
			return grandParent;
		}
	}

	/**
	 * Same wrapping as GrandParentCategory; it holds the node whose children are currently listed.
	 */
	public class ParentCategory extends RootCategory {
		private CategoryItem parent;

		public ParentCategory(String catId, String catName) {
			super(catId, catName);
		}

		public ParentCategory(CategoryItem parent) {
			super(parent.getCategoryId(), parent.getCategoryName());
			this.parent = parent;
		}

		public CategoryItem getCategory() {
			return parent;
		}
	}

}
