package com.syrevik.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose marquee text scrolls without focus: it always reports itself focused, so
 * singleLine with ellipsize="marquee" keeps running.
 */
public class MarqueeButton extends Button {

	public MarqueeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
