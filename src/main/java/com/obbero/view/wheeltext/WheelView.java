package com.obbero.view.wheeltext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obbero.view.wheeltext.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker: shows the adapter's item views in a column with the current item in the
 * middle band. Dragging moves the current item one row per item height; a tap on a row above or
 * below the middle makes that row current. Changing listeners hear every change.
 */
public class WheelView extends View {

	/** Rows shown at once */
	private static final int VISIBLE_ITEMS = 5;
	/** Row height used while there are no items to measure, in dp */
	private static final int DEF_ITEM_HEIGHT = 36;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	/**
	 * Set by onMeasure to the tallest item view, or DEF_ITEM_HEIGHT dp when no view gives a
	 * height. Drawing and tap handling use it as the row pitch.
	 */
	private int itemHeight = 0;

	/** Pixels the rows are moved by the drag in progress, less than one row */
	private int scrollingOffset = 0;
	private float lastTouchY;
	private float downY;
	private boolean isDragging;
	/**
	 * A move must travel this far from the down point before it counts as a drag; shorter gestures
	 * end as taps.
	 */
	private int touchSlop;

	/** One item view, handed back to the adapter for every row drawn */
	private View itemView;

	private Paint linePaint;
	private Paint centerPaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint = new Paint();
		linePaint.setColor(0xFF2A8FD8);
		linePaint.setStrokeWidth(2);
		centerPaint = new Paint();
		centerPaint.setColor(0x182A8FD8);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xEEFFFFFF, 0x00FFFFFF });
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	}

	/**
	 * Sets the items. A current item past the new end moves to the last item, without telling the
	 * listeners.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// The previous adapter's view is not passed to the new adapter as convertView.
		itemView = null;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes the item at index (kept within the items) current and tells the changing listeners
	 * when it differs from the current one.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// With 10 items, -3 becomes 0 and 12 becomes 9.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Fetches the view for row index into itemView and measures it at the given width */
	private View measureItem(int index, int widthSpec) {
		itemView = viewAdapter.getItem(index, itemView, null);
		if (itemView != null) {
			// The height is unspecified so the view reports its natural height, and onMeasure
			// takes the largest of these.
			itemView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return itemView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getItemsCount();
		int maxWidth = 0;
		itemHeight = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < count; i++) {
			View v = measureItem(i, unspecified);
			if (v != null) {
				maxWidth = Math.max(maxWidth, v.getMeasuredWidth());
				itemHeight = Math.max(itemHeight, v.getMeasuredHeight());
			}
		}
		// This covers no items, or no item with a height. For example, 36 dp at density 2.0 gives
		// 72 px.
		if (itemHeight == 0) {
			itemHeight = (int) (DEF_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
		}
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// The wanted height is five rows. With 72 px rows and no padding that is 360 px, but
		// resolveSize still lets an exact or at-most parent size win.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Top of the middle band: with a height of 360 and rows of 72 it is 144.
		int centerTop = (height - itemHeight) / 2;

		canvas.drawRect(0, centerTop, width, centerTop + itemHeight, centerPaint);

		int count = getItemsCount();
		if (count > 0) {
			int itemWidth = width - getPaddingLeft() - getPaddingRight();
			int widthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
			// Rows drawn on each side of the current one, with one extra so rows sliding in during
			// a drag are drawn. For example, 360 / 72 / 2 + 1 = 3.
			int half = height / itemHeight / 2 + 1;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				if (i < 0 || i >= count) {
					continue;
				}
				// One view is reused for every row, so each row is refilled, measured and drawn
				// before the next fetch.
				View v = viewAdapter.getItem(i, itemView, null);
				itemView = v;
				if (v == null) {
					continue;
				}
				v.measure(widthSpec, heightSpec);
				v.layout(0, 0, itemWidth, itemHeight);
				canvas.save();
				// Row i sits (i - currentItem) rows from the band, shifted by the drag offset.
				canvas.translate(getPaddingLeft(), centerTop + (i - currentItem) * itemHeight + scrollingOffset);
				v.draw(canvas);
				canvas.restore();
			}
		}

		topShadow.setBounds(0, 0, width, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + itemHeight, width, height);
		bottomShadow.draw(canvas);
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastTouchY = event.getY();
			isDragging = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the gesture once it moves.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			if (!isDragging && Math.abs(y - downY) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				// Only the change since the last event is added, so the offset follows the finger.
				scrollingOffset += (int) (y - lastTouchY);
				lastTouchY = y;
				dragBy();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isDragging) {
				// The tapped row is counted from the middle. With 72 px rows in a 360 px view, y =
				// 300 gives round(120 / 72) = 2, which is two items down.
				int row = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				setCurrentItem(currentItem + row);
			}
			// Any part-row offset is dropped, so the wheel settles on the current item.
			scrollingOffset = 0;
			isDragging = false;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollingOffset = 0;
			isDragging = false;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Turns whole rows of drag offset into current item changes; at either end the offset stops
	 * at zero.
	 */
	private void dragBy() {
		int count = getItemsCount();
		int target = currentItem;
		// More than half a row down makes the previous item current. For example, an offset of 40
		// with 72 px rows leaves -32.
		while (scrollingOffset > itemHeight / 2 && target > 0) {
			target--;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2 && target < count - 1) {
			target++;
			scrollingOffset += itemHeight;
		}
		// At the first or last item the rows cannot be pulled past the end.
		if ((target == 0 && scrollingOffset > 0) || (target == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		setCurrentItem(target);
	}
}
