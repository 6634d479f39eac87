/*
 * An ImageView that clips its drawing either to a circle or to a rounded rectangle. The
 * constructor reads the corner radius, the shape type and an optional image resource from XML
 * attributes. onMeasure squares the view for the circle type. onDraw rebuilds a clip path from the
 * current size on every draw and lets ImageView paint inside it. The type field is protected so a
 * subclass can set the shape after construction.
 */
package com.obbero.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.obbero.yitu.R;

/**
 * ImageView drawn as a circle (type circle, kept square) or with rounded corners of
 * borderRadius (type round). The image may be given as src.
 */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;
	/** Default corner radius, in dp */
	private static final int BORDER_RADIUS_DEFAULT = 10;

	/**
	 * Read by both onMeasure and onDraw; any value other than TYPE_CIRCLE is drawn as a rounded
	 * rectangle.
	 */
	protected int type;
	private int borderRadius;
	/**
	 * Reused on every draw so onDraw allocates nothing.
	 */
	private Path clip = new Path();
	private RectF roundRect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// The attribute arrives already in pixels; the 10 dp default is converted here, e.g. 30 px
		// at density 3.
		borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BORDER_RADIUS_DEFAULT,
						getResources().getDisplayMetrics()));
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		// 0 means no src attribute was given.
		int src = a.getResourceId(R.styleable.RoundImageView_src, 0);
		// The TypedArray must be recycled once all attributes are read.
		a.recycle();
		if (src != 0) {
			setImageResource(src);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (type == TYPE_CIRCLE) {
			// E.g. a view measured at 200x120 becomes 120x120.
			int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Before layout there is no size and nothing to clip or draw.
		if (width == 0 || height == 0) {
			return;
		}
		// Cleared because the size may change between draws.
		clip.reset();
		if (type == TYPE_CIRCLE) {
			// Centred, with a radius of half the shorter side, so the clip stays a circle even if
			// the view is not square.
			clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		} else {
			roundRect.set(0, 0, width, height);
			clip.addRoundRect(roundRect, borderRadius, borderRadius, Path.Direction.CW);
		}
		// Save and restore keep the clip from applying to later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
