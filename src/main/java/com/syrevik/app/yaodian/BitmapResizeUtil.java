package com.syrevik.app.yaodian;

import android.graphics.BitmapFactory;

/**
 * Picks the sample size that decodes an image small enough to keep in memory.
 */
public class BitmapResizeUtil {

	/**
	 * options holds the bounds of a bounds-only decode. The size is the largest that keeps the
	 * shorter side at least minSideLength, but no less than the one that brings the image within
	 * maxNumOfPixels (-1: no limit). It is rounded up to a power of two up to 8 and to a multiple
	 * of 8 above, and is never below 1.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		if (minSideLength == -1) {
			return lowerBound;
		}
		int upperBound = (int) Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));
		return upperBound < lowerBound ? lowerBound : upperBound;
	}
}
