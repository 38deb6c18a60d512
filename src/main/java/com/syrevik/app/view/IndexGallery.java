package com.syrevik.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The index page's gallery type; it behaves as a plain Gallery.
 */
@SuppressWarnings("deprecation")
public class IndexGallery extends Gallery {

	public IndexGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
