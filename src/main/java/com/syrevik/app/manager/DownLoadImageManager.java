/*
 * Loads an image for a list position from an in-memory map keyed by position, else from an SD-card
 * file named by the MD5 of the URL, else by a download on the given thread pool. Downloads are
 * decoded at reduced size, given rounded corners, saved to the SD path and the cache, and then
 * announced to the handler. The map is shared with pool threads, so each access to it is
 * synchronized on the map.
 */
package com.syrevik.app.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.widget.ImageView;

import com.britenix.android.library.tools.DefaultTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class DownLoadImageManager {

	/**
	 * 如果缓存过就从缓存中取出数据
	 */
	public void getDownLoadBitmap(final int pos, ImageView image,
			final Handler handler, ThreadPoolExecutor threadPool,
			final String imgUrl, final String sdPath,
			HashMap<Integer, Bitmap> cachedBmps, int currentPos, int listSize,
			int cachedBmpsNum) {
		// In the download case the view is left as it is; the image arrives later through the
		// cache and the handler's message.
		Bitmap bmp;
		synchronized (cachedBmps) {
			bmp = loadBitmapFromCache(pos, cachedBmps);
		}
		if (bmp != null) {
			image.setImageBitmap(bmp);
		} else {
			bmp = loadBitmapFromSdcard(pos, sdPath, imgUrl);
			if (bmp != null) {
				image.setImageBitmap(bmp);
				// The cache gets a copy, since it may recycle what it does not keep and the
				// view shows this one.
				synchronized (cachedBmps) {
					saveBitmapToCache(pos, bmp.copy(bmp.getConfig(), false), cachedBmps,
							currentPos, listSize, cachedBmpsNum);
				}
			} else {
				downloadBitmap(handler, pos, threadPool, imgUrl, sdPath,
						cachedBmps, currentPos, listSize, cachedBmpsNum);
			}
		}
	}

	private void downloadBitmap(final Handler handler, final int pos,
			ThreadPoolExecutor threadPool, final String imgUrl,
			final String sdPath, final HashMap<Integer, Bitmap> cachedBmps,
			final int currentPos, final int listSize, final int cachedBmpsNum) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(imgUrl);
					InputStream is = url.openStream();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Sample size 2 halves each side, so a 400 by 300 image decodes to 200 by 150.
					options.inSampleSize = 2;
					Bitmap obmp = BitmapFactory.decodeStream(is, null, options);
					is.close();

					if (obmp != null) {
						Bitmap bmp = createRoundRectForBitmap(obmp);
						obmp.recycle();

						DefaultTools.saveImageToSD(bmp, sdPath,
								DefaultTools.md5(imgUrl));
						// The map is shared with the caller's thread, so it is locked while
						// it changes.
						synchronized (cachedBmps) {
							saveBitmapToCache(pos, bmp, cachedBmps, currentPos,
									listSize, cachedBmpsNum);
						}
						// The message's what field is pos, so the handler can tell which position
						// now has its image cached.
						handler.sendMessage(handler.obtainMessage(pos));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 缓存Bitmap 如果List较短这样无法做到对内存里面的图片进行回收。
	 */
	protected void saveBitmapToCache(int pos, Bitmap bmp,
			HashMap<Integer, Bitmap> cachedBmps, int currentPos, int listSize,
			int cachedBmpsNum) {
		// Once the map is full, only the current position or one of its two neighbours can enter,
		// and only by evicting a key outside those three.
		if (cachedBmps.size() < cachedBmpsNum) {
			cachedBmps.put(pos, bmp);
		} else {
			// Neighbours wrap around the list. With listSize 5 and currentPos 0, prevPos is 4 and
			// nextPos is 1. listSize must be above zero, or the modulo throws ArithmeticException.
			int prevPos = (currentPos - 1 + listSize) % listSize;
			int nextPos = (currentPos + 1 + listSize) % listSize;
			if (pos == prevPos || pos == nextPos || pos == currentPos) {
				if (!cachedBmps.containsKey(pos)) {
					Integer removeKey = null;
					// The first key outside those three, in HashMap iteration order, is evicted;
					// if every key is among them, nothing is stored.
					for (Integer i : cachedBmps.keySet()) {
						if (i != prevPos && i != nextPos && i != currentPos) {
							removeKey = i;
							break;
						}
					}
					if (removeKey != null) {
						cachedBmps.remove(removeKey);
						cachedBmps.put(pos, bmp);
					}
				} else {
					// An already cached position keeps its old bitmap and the new one is recycled,
					// so callers must not reuse bmp.
					bmp.recycle();
				}
			} else {
				bmp.recycle();
			}
		}
	}

	/**
	 * 从缓存中取数据
	 */
	private Bitmap loadBitmapFromCache(int pos,
			HashMap<Integer, Bitmap> cachedBmps) {
		if (cachedBmps.size() > 0) {
			if (cachedBmps.containsKey(pos)) {
				return cachedBmps.get(pos);
			}
		}

		return null;
	}

	/**
	 * 从SDCard上取数据
	 */
	private Bitmap loadBitmapFromSdcard(int pos, String sdPath, String imageURL) {
		Bitmap bitmap = null;
		// sdPath is joined to the name without a separator, so it must already end with one.
		File file = new File(sdPath + DefaultTools.md5(imageURL));
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/*
	 * 创建圆角Bitmap
	 */
	private Bitmap createRoundRectForBitmap(Bitmap bitmap) {

		int bitmapW = bitmap.getWidth();
		int bitmapH = bitmap.getHeight();

		Bitmap newBitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_4444);
		Canvas mCanvas = new Canvas(newBitmap);

		RectF mRect = new RectF(0, 0, bitmapW, bitmapH);
		float roundPX = 6;
		 Paint maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		// The rounded rectangle is the mask; SRC_IN then draws the bitmap only where the mask is
		// opaque, so the 6-pixel corners stay transparent.
		mCanvas.drawRoundRect(mRect, roundPX, roundPX, maskPaint);

		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mCanvas.drawBitmap(bitmap, 0, 0, maskPaint);
		
		bitmap.recycle();
		return newBitmap;
	}
	
	/**
	 * Recycles each cached bitmap under the map's lock but keeps the entries; a null or empty map
	 * returns at once.
	 */
	public void cleanBitmap(HashMap<Integer, Bitmap> cachedBmps){
		if (cachedBmps == null || cachedBmps.size() <= 0) {
			return;
		}
		synchronized (cachedBmps) {
			for (Map.Entry<Integer, Bitmap> entry : cachedBmps.entrySet()) {
				Bitmap bmp = entry.getValue();
				bmp.recycle();
			}
		}
	}
	
}
