/*
 * Shows a list item's image in an ImageView. It looks first in a memory map keyed by position,
 * then in a file under sdPath named by DefaultTools.md5 of the URL, and last downloads the image
 * on a thread pool. A download writes the file, offers the bitmap to the map and sends the handler
 * a message whose what field is the position; it never sets the view itself. The map is shared
 * with pool threads and is locked while it is read or changed. Once full, it admits only the
 * current, previous and next positions.
 */
package com.britenix.android.library.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class DownLoadImageManager {

	/**
	 * 显示指定ImageView的图片，如果是第一次进行加载，需要到指定的URL下载后并保存到指定路径的SDCard下以及指定的空间中
	 * 
	 * @param imageView
	 *            要加载图片的控件
	 * @param threadPool
	 *            线程池
	 * @param handler
	 * @param imgUrl
	 *            图片的URL
	 * @param sdPath
	 *            SDCard的路径
	 * @param cachedBmps
	 *            下载的图片的缓存空间
	 */
	public void getDownLoadBitmap(int pos, ImageView imageView, Handler handler, ThreadPoolExecutor threadPool, String imgUrl, String sdPath, HashMap<Integer, Bitmap> cachedBmps, int currentPos, int listSize, int cachedBmpsNum) {
		Bitmap bmp;
		synchronized (cachedBmps) {
			bmp = loadBitmapFromCache(pos, cachedBmps);
		}
		if (bmp != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(bmp));
			return;
		}
		// A disk hit is decoded on the caller's thread and then offered to the memory cache as a
		// copy, since the cache may recycle what it does not keep and the view shows this one.
		bmp = loadBitmapFromSdcard(pos, sdPath, imgUrl);
		if (bmp != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(bmp));
			synchronized (cachedBmps) {
				saveBitmapToCache(pos, bmp.copy(bmp.getConfig(), false), cachedBmps, currentPos, listSize, cachedBmpsNum);
			}
			return;
		}
		// Both caches missed, so the view keeps its current background until a later call finds
		// the downloaded bitmap.
		downloadBitmap(handler, pos, threadPool, imgUrl, sdPath, cachedBmps, currentPos, listSize, cachedBmpsNum);
	}

	private void downloadBitmap(final Handler handler, final int pos, ThreadPoolExecutor threadPool, final String imgUrl, final String sdPath, final HashMap<Integer, Bitmap> cachedBmps, final int currentPos, final int listSize, final int cachedBmpsNum) {

		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap;
				try {
					URL url = new URL(imgUrl);
					InputStream in = url.openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for data it cannot decode; then nothing is saved
					// and no message is sent.
					if (bitmap == null) {
						return;
					}
					DefaultTools.saveImageToSD(bitmap, sdPath, DefaultTools.md5(imgUrl));
					// The map is shared with the caller's thread, so it is locked while it changes.
					synchronized (cachedBmps) {
						saveBitmapToCache(pos, bitmap, cachedBmps, currentPos, listSize, cachedBmpsNum);
					}
					// obtainMessage(pos) puts the position in the message's what field, so the
					// receiver knows which position's image has arrived.
					handler.sendMessage(handler.obtainMessage(pos));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 保存到缓存空间中
	 * 
	 * @param pos
	 * @param bmp
	 * @param cachedBmps
	 */
	protected void saveBitmapToCache(int pos, Bitmap bmp, HashMap<Integer, Bitmap> cachedBmps, int currentPos, int listSize, int cachedBmpsNum) {
		// While below cachedBmpsNum entries, any position is stored, and a put for an existing key
		// replaces its entry.
		if (cachedBmps.size() < cachedBmpsNum) {
			cachedBmps.put(pos, bmp);
		} else {
			// Adding listSize keeps the result non-negative. With listSize 10 and currentPos 0,
			// prevPos is 9 and nextPos is 1. listSize must be positive, or % throws
			// ArithmeticException.
			int prevPos = (currentPos - 1 + listSize) % listSize;
			int nextPos = (currentPos + 1 + listSize) % listSize;

			// When the map is full, only the current position and its two neighbours may enter, by
			// evicting the first key found outside those three.
			if (pos == prevPos || pos == nextPos || pos == currentPos) {
				// 多一些冗余
				if (!cachedBmps.containsKey(pos)) {
					Integer removePos = null;
					for (Integer key : cachedBmps.keySet()) {
						if (key != prevPos && key != nextPos && key != currentPos) {
							removePos = key;
							break;
						}
					}
					if (removePos != null) {
						cachedBmps.remove(removePos);
						cachedBmps.put(pos, bmp);
					}
				} else {
					// The position is already cached, so the existing entry is kept and the new
					// bitmap is recycled.
					bmp.recycle();
				}
			} else {
				bmp.recycle();
			}
		}
	}

	private Bitmap loadBitmapFromCache(int pos, HashMap<Integer, Bitmap> cachedBmps) {
		Bitmap bmp = null;
		if (cachedBmps.size() > 0) {
			if (cachedBmps.containsKey(pos)) {
				bmp = cachedBmps.get(pos);
			}
		}
		return bmp;
	}

	private Bitmap loadBitmapFromSdcard(int pos, String sdPath, String imageURL) {
		Bitmap bmp = null;
		// sdPath is joined to the hash with no separator, so it must already end with one.
		File file = new File(sdPath + DefaultTools.md5(imageURL));
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	/**
	 * Recycles every cached bitmap but leaves the entries in the map.
	 */
	public void cleanBitmap(HashMap<Integer, Bitmap> cachedBmps) {
		if (cachedBmps != null && cachedBmps.size() > 0) {

			synchronized (cachedBmps) {
				for (Map.Entry<Integer, Bitmap> entry : cachedBmps.entrySet()) {
					Bitmap bmp = entry.getValue();
					bmp.recycle();
				}
			}
		}
	}
}
