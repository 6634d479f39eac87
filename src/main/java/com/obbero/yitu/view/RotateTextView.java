/*
 * The angle comes from the styled attribute (default 0) or from setDegrees. Each draw turns the
 * canvas about the view's centre, lets TextView paint, then undoes the turn.
 */
package com.obbero.yitu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obbero.yitu.R;

/**
 * TextView drawn turned by degree degrees (clockwise) about its visible centre, e.g. a corner ribbon.
 */
public class RotateTextView extends TextView {

	private int degrees;

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
		degrees = a.getInt(R.styleable.RotateTextView_degree, 0);
		a.recycle();
	}

	public void setDegrees(int degrees) {
		this.degrees = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Adding the scroll offsets keeps the pivot on the visible centre when the text is
		// scrolled.
		canvas.rotate(degrees, getScrollX() + getWidth() / 2f, getScrollY() + getHeight() / 2f);
		super.onDraw(canvas);
		// Restoring keeps the rotation from reaching anything drawn on the same canvas afterwards.
		canvas.restore();
	}
}
