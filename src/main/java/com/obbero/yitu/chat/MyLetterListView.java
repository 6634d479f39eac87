/*
 * A vertical index bar that draws 27 labels, "#" then A to Z, each in an equal slice of its
 * height. onTouchEvent maps the touch y to a slice index, stores it in choose, and calls the
 * listener only when the index changes. onDraw then tints the background and highlights that
 * label. Lifting or cancelling resets choose to -1 and clears the highlight.
 */
package com.obbero.yitu.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the friends list: "#" and A to Z from top to bottom. Touching or
 * sliding over it reports the letter under the finger each time it changes.
 */
public class MyLetterListView extends View {

	/**
	 * The order here decides both the drawing order and which label each touch slice reports.
	 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private static final int PRESSED_COLOR = 0x40000000;
	private static final int TEXT_COLOR = 0xFF666666;
	private static final int CHOSEN_COLOR = 0xFF2A8FD8;

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** Index of the letter under the finger, -1 when not touched */
	private int choose = -1;
	private Paint paint = new Paint();

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			canvas.drawColor(PRESSED_COLOR);
		}
		int width = getWidth();
		// Each label gets an equal share of the height, for example 540 px / 27 = 20 px.
		float singleHeight = (float) getHeight() / LETTERS.length;
		// Text is 80% of a slice but never larger than 13sp, so a tall bar does not get oversized
		// letters.
		float textSize = Math.min(singleHeight * 0.8f, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? CHOSEN_COLOR : TEXT_COLOR);
			paint.setFakeBoldText(i == choose);
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			// The baseline is centred in the slice. With a 20 px slice and 16 px text, label 0
			// sits at 18 and label 1 at 38.
			float y = singleHeight * i + (singleHeight + textSize) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales the touch y to a slice: y 45 on a 540 px bar gives 45 / 540 * 27 = 2.25, so index
		// 2, "B". The clamp keeps drags above or below the view on "#" or "Z".
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		c = Math.max(0, Math.min(c, LETTERS.length - 1));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Reporting only on change avoids repeated callbacks while the finger stays inside one
			// slice.
			if (c != choose) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		// Always consuming the event is what lets ACTION_MOVE and ACTION_UP reach this view after
		// ACTION_DOWN.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
