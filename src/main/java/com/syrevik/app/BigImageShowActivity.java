/*
 * Shows a product's large images in a swipeable Gallery, with left/right arrows and a strip of
 * dots that marks the current image. onCreate wires the views in initPages, then reads the product
 * name and image list from the intent extras, and setData attaches the adapter and draws the first
 * strip. The dot strip is redrawn by the selection listener and the touch listener; arrow taps
 * change the selection, which reaches the selection listener. Both listeners share isDragging, so
 * selection changes during a drag are not drawn, and after the finger lifts a delayed redraw reads
 * the settled selection.
 */
package com.syrevik.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevik.app.adapter.ProductDetailsImagesAdapter;

import java.util.ArrayList;

import yek.event.EventHelp;

public class BigImageShowActivity extends BaseActivity {
	private ImageView left;
	private ImageView right;
	private Gallery bigImageGallery;
	private ProductDetailsImagesAdapter adapter;
	private TextView productName;

	/**
	 * Dot images decoded once in initPages; drawPoint copies them into every strip it builds.
	 */
	private Bitmap normal;
	private Bitmap select;
	private ImageView point;
	/**
	 * Set true on ACTION_MOVE and false on any other touch action; the selection listener skips
	 * its redraw while it is true.
	 */
	private boolean isDragging = false;
	private ArrayList<String> bigImageList;
	private String productsName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigimage_show_layout);
		initToolbar();
		initTitleBar();
		// initPages must come before setData, which uses the gallery, dot view and arrows found
		// here.
		initPages();
		Bundle bundle = this.getIntent().getExtras();
		productsName = bundle.get("productName").toString();
		Log.e("商品名称", productsName + "");
		// Unchecked cast: the extra must be an ArrayList of strings, one entry per gallery page.
		bigImageList = (ArrayList<String>) bundle.getSerializable("bigImageList");
		setData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventHelp.eventDirect(this, productsName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventHelp.setPreviousActivitytId(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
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
		action.setVisibility(View.INVISIBLE);
		title.setText("商品照片详情");
	}

	private void initPages() {
		left = (ImageView) findViewById(R.id.left);
		left.setOnClickListener(this);
		right = (ImageView) findViewById(R.id.right);
		right.setOnClickListener(this);
		bigImageGallery = (Gallery) findViewById(R.id.bigimage_gallery);
		bigImageGallery.setAnimationDuration(230);
		point = (ImageView) findViewById(R.id.point);
		normal = ((BitmapDrawable) getResources().getDrawable(R.drawable.dot_normal)).getBitmap();
		select = ((BitmapDrawable) getResources().getDrawable(R.drawable.dot_highlight)).getBitmap();
		productName = (TextView) findViewById(R.id.product_name);

		bigImageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private boolean flag = false;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});

		// firstSelectionSeen skips the first selection callback, which fires for the initial item once
		// the adapter is set; setData has already drawn dot 0 for that.
		bigImageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			private boolean firstSelectionSeen = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				// The worker thread only waits 100 ms; the redraw is posted back with
				// runOnUiThread because views may only be changed on the main thread. The modulo
				// keeps the dot index inside the list, e.g. size 4 and position 5 gives dot 1.
				if (firstSelectionSeen && !isDragging) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									point.setImageBitmap(drawPoint(bigImageList.size(), position % bigImageList.size()));
								}
							});
						}
					}).start();
				}
				firstSelectionSeen = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		bigImageGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (bigImageList != null && bigImageList.size() > 0) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						isDragging = true;
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						isDragging = false;
						// On ACTION_DOWN the strip is redrawn at once from the gallery's current
						// selection.
						point.setImageBitmap(drawPoint(bigImageList.size(), bigImageGallery.getSelectedItemPosition()
								% bigImageList.size()));
					} else {
						// Up, cancel and other actions wait 200 ms before reading
						// getSelectedItemPosition, giving the gallery's scroll time to settle on
						// its final item.
						isDragging = false;
						if (!isDragging) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(200);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											point.setImageBitmap(drawPoint(bigImageList.size(), bigImageGallery
													.getSelectedItemPosition()
													% bigImageList.size()));
										}
									});
								}
							}).start();
						}
					}
				}
				// Returning false leaves the event to the Gallery, so its own scrolling still
				// works.
				return false;
			}
		});
	}

	private void setData() {
		if (bigImageList.size() > 0 && bigImageList != null) {
			Log.e("imageList", bigImageList.size() + "");
			adapter = new ProductDetailsImagesAdapter(this, bigImageList, bigImageGallery, getApp().getImgLoader());
			bigImageGallery.setAdapter(adapter);
			// The first strip highlights dot 0, matching the gallery's initial item.
			point.setImageBitmap(drawPoint(bigImageList.size(), 0));
		}
		// With a single image there is nowhere to move, so both arrows are hidden.
		if (bigImageList.size() == 1) {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}
		if (productsName != null) {
			productName.setText(productsName);
		}
	}

	/**
	 * Builds a strip 15 px high and 15 px per dot and draws each dot left to right, using the
	 * highlight image at position. Example: num 3, position 1 gives a 45x15 bitmap with the
	 * highlight at x 15. num of zero or less is treated as 1 so the bitmap width stays positive; a
	 * position outside 0..num-1 leaves every dot normal.
	 */
	public Bitmap drawPoint(int num, int position) {
		if (num <= 0) {
			num = 1;
		}
		int width = 15;
		int stripWidth = width * num;
		Bitmap bitmap = Bitmap.createBitmap(stripWidth, width, Bitmap.Config.ARGB_4444);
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
				x = x + width;
			}
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left:
			// The left arrow moves only while a previous item exists.
			if (bigImageGallery.getSelectedItemPosition() > 0) {
				bigImageGallery.setSelection(bigImageGallery.getSelectedItemPosition() - 1, true);
			}
			break;
		case R.id.right:
			// Moves right only while the next index is below the gallery's item count;
			// setSelection with animation then fires the selection listener, which redraws the
			// dots.
			if (bigImageGallery.getSelectedItemPosition() + 1 < bigImageGallery.getCount()) {
				bigImageGallery.setSelection(bigImageGallery.getSelectedItemPosition() + 1, true);
			}
			break;
		}
	}
}
