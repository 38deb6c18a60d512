package com.syrevik.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.syrevik.app.R;
import com.syrevik.app.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows the adapter's items in rows, the current one in the middle band and
 * drawn darker. Dragging and flinging move the rows; when the movement stops the wheel settles on
 * the nearest item. Every change of the current item, setCurrentItem included, is reported to the
 * changing listeners.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	/** How far, in pixels, the rows are drawn below their settled place. */
	private int offset = 0;
	private int itemHeight;
	private Paint itemPaint;
	private Paint currentPaint;
	private Drawable centerBand;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private boolean justifying;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float textSize = 20 * context.getResources().getDisplayMetrics().scaledDensity;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setFakeBoldText(true);
		itemHeight = (int) (textSize * 2);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.wheel_bg);
		}
		centerBand = context.getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int max = adapter.getItemsCount() * itemHeight;
				lastScrollY = 0;
				justifying = false;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
				postOnAnimation(animation);
				return true;
			}
		});
	}

	/**
	 * A new adapter is shown at once. The current index is kept, brought within the new item count
	 * if it no longer fits.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		offset = 0;
		scroller.forceFinished(true);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter's items is ignored; a change is reported to the listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		offset = 0;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Moves the rows by delta pixels (down is positive). Each whole row passed makes the item above
	 * or below current; at the first and last item the rows give at most one row.
	 */
	private void doScroll(int delta) {
		offset += delta;
		int pos = currentItem - offset / itemHeight;
		pos = Math.max(0, Math.min(pos, adapter.getItemsCount() - 1));
		int passed = currentItem - pos;
		int rest = offset - passed * itemHeight;
		setCurrentItem(pos);
		offset = Math.max(-itemHeight, Math.min(rest, itemHeight));
		invalidate();
	}

	/**
	 * Moves the rows, in an animation, to the nearest item.
	 */
	private void justify() {
		int target = 0;
		if (offset > itemHeight / 2 && currentItem > 0) {
			target = itemHeight;
		} else if (offset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
			target = -itemHeight;
		}
		if (target == offset) {
			return;
		}
		lastScrollY = 0;
		justifying = true;
		scroller.startScroll(0, 0, 0, target - offset, 300);
		postOnAnimation(animation);
	}

	private final Runnable animation = new Runnable() {
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			if (y != lastScrollY && adapter != null) {
				doScroll(y - lastScrollY);
			}
			lastScrollY = y;
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (!justifying && adapter != null) {
				justify();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			textWidth = Math.max(textWidth, currentPaint.measureText(adapter.getItem(i)));
		}
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getHeight() / 2;
		centerBand.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
		centerBand.draw(canvas);
		if (adapter == null) {
			return;
		}
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				Paint paint = i == 0 ? currentPaint : itemPaint;
				float y = center + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
				canvas.drawText(text, getWidth() / 2f, y, paint);
			}
		}
	}
}
