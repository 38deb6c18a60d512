/*
 * Feeds product photo URLs to a Gallery and shows each as a bitmap. getView wraps the position by
 * the list size, looks the URL up in a map of soft references, and otherwise asks the
 * BitmapAsyncLoader, caching any bitmap it returns. When decoding runs out of memory, releaseImage
 * recycles and drops the cached bitmaps outside the gallery's visible range plus one slot on each
 * side.
 */
package com.syrevik.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.syrevik.app.BaseActivity;
import com.syrevik.app.R;
import com.britenix.android.library.loader.BitmapAsyncLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailsImagesAdapter extends ArrayAdapter<String>{

	private Activity context;
	private LayoutInflater inflater;
	private List<String> list;
	private int size;
	private BitmapAsyncLoader mImgLoader;			// 图片下载器
	private Gallery gallery;
	/**
	 * Static, yet every constructor replaces it with a new empty map, so creating another adapter
	 * drops the previous one's entries.
	 */
	private static HashMap<String, SoftReference<Bitmap>> mImageCache;
	
	public ProductDetailsImagesAdapter(Context context, ArrayList<String> list, Gallery gallery, BitmapAsyncLoader imgLoader) {
		super(context, R.layout.product_gallery_item);
		this.list = list;
		// The context must be a BaseActivity or this cast throws; its inflater is taken below.
		this.context = (BaseActivity) context;
		this.gallery = gallery;
		// Captured once, so later changes to the list's size do not change the wrap-around in
		// getView.
		size = list.size();
		inflater = this.context.getLayoutInflater();
		mImgLoader = imgLoader;			// 图片下载器
		mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImagesHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_gallery_item, parent, false);
			holder = new ImagesHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ImagesHolder) convertView.getTag();
		}
		// Wraps indexes past the end back into the list, e.g. with 3 images position 7 maps to 1.
		position %= size;
		String imgUrl = list.get(position);
		try {
			// An entry whose soft reference the GC has cleared is loaded again below.
			if (mImageCache.containsKey(imgUrl) && mImageCache.get(imgUrl).get() != null) {
				SoftReference<Bitmap> softReference = mImageCache.get(imgUrl);
				Bitmap bitmap = softReference.get();
				if (bitmap != null) {
					holder.getproductImages().setImageBitmap(bitmap);
				}
			} else {
				// A null result caches nothing and leaves the view as it is for now.
				Bitmap productImages = mImgLoader.load(imgUrl, holder.getproductImages());		// 给产品图标指定默认图片
				if (productImages != null) {
					mImageCache.put(imgUrl, new SoftReference<Bitmap>(productImages));
					holder.getproductImages().setImageBitmap(productImages);
				}
			}
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			releaseImage();
		}
		return convertView;
	}
	
	// 释放gallery中位置在当前显示模块之外两边的bitmap对象。
	public void releaseImage() {
	    // Keeps one slot before the first visible item and one after the last.
	    int startPosition = gallery.getFirstVisiblePosition() - 1;
	    int endPosition = gallery.getLastVisiblePosition() + 1;

	    // 释放startPosition前的bitmap。
	    for (int i = 0; i < startPosition; i++) {
	        releaseImage(list.get(i));
	    }

	    // 释放endPosition后的bitmap。
	    for (int i = endPosition + 1; i < list.size(); i++) {
	        releaseImage(list.get(i));
	    }

	}

	// 释放存储在mImageCache中对应地方的Bitmap对象。
	private void releaseImage(String imgUrl) {
	    if (mImageCache.containsKey(imgUrl)) {
	    	SoftReference<Bitmap> softReference = mImageCache.get(imgUrl);
	    	Bitmap bitmap = softReference.get();
	        if (bitmap != null) {
	        	try {
	        		// Recycling frees the bitmap's pixel memory; the entry is removed below either
	        		// way, so the image is loaded again when needed.
	        		bitmap.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
	            
	        }

	        // Removed even when the soft reference had already been cleared.
	        mImageCache.remove(imgUrl);
	    }
	}
	
	
	
	private class ImagesHolder {
		
		private View base;
		private ImageView productImages;

		public ImagesHolder(View base) {
			this.base = base;
		}



		public ImageView getproductImages() {
			if (productImages == null)
				productImages = (ImageView) base.findViewById(R.id.product_image);
			return productImages;
		}
		
	}

}
