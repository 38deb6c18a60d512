/*
 * Feeds a looping image gallery from a list of image URL strings. getCount reports a near-endless
 * count, and getView folds each position back into the list before passing the image view, a
 * per-position bitmap cache, a one-thread pool and a Handler to DownLoadImageManager. Any message
 * sent to the Handler calls notifyDataSetChanged, which makes the gallery redraw its rows.
 */
package com.syrevik.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.syrevik.app.R;
import com.syrevik.app.manager.DownLoadImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 首页幻影上面的gallery的适配器
 *
 */
public class IndexToppicAAdapter extends ArrayAdapter<String> {

	private Activity context;
	private LayoutInflater inflater;
	private List<String> list;
	private int currentPos;
	private String sdPath;
	/** 按位置缓存已解码的图片 */
	private HashMap<Integer,Bitmap> cachedBmps;
	ThreadPoolExecutor threadPool;

	public IndexToppicAAdapter(Context context, List<String> list_) {
		super(context, R.layout.index_gallery_image, list_);
		list = list_;
		this.context = (Activity)context;
		this.inflater = this.context.getLayoutInflater();
		String packageName=context.getPackageName();
		String sdDir="cache_"+ packageName.replace(".", "_" );
		// Example: package a.b.c gives the folder cache_a_b_c/index/ under the external storage
		// directory.
		sdPath=Environment.getExternalStorageDirectory().getPath()+"/"+sdDir+"/index/";
		cachedBmps = new HashMap<Integer, Bitmap>();
		// At most one worker thread and one queued task: a new task arriving while one is queued
		// drops the older queued task, so only the latest request waits behind the running one.
		// Core size 0 with a keep-alive of 0 lets the worker end once idle.
		threadPool = new ThreadPoolExecutor(0,1,0, TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(1),new ThreadPoolExecutor.DiscardOldestPolicy());  //这个就是图片加载线程
	}

	@Override
	public int getCount() {
		// A near-endless count lets the gallery scroll in a loop; getView folds each position back
		// into the list. An empty list has no rows.
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	/**
	 * Built with no Looper argument, so handleMessage runs on the thread that created the adapter,
	 * normally the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		View view = convertView;
		if(view == null) {
			viewHodler = new ViewHodler();
			view = inflater.inflate(R.layout.index_gallery_image, parent, false);
			viewHodler.image = (ImageView)view.findViewById(R.id.image);
			view.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler)view.getTag();
		}

		// Example: with 4 images, position 9 shows image 1.
		position = position % list.size();
		currentPos = position;
		// A new manager is made per call; what persists between calls is the shared cache, pool,
		// handler and disk path.
		DownLoadImageManager downLoadImageManager = new DownLoadImageManager();
		downLoadImageManager.getDownLoadBitmap(position, viewHodler.image, handler, threadPool, list.get(position).trim(), sdPath, cachedBmps,position,list.size(),list.size());
		return view;
	}


	class ViewHodler {
		public ImageView image;
	}
}
