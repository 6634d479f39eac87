package com.obbero.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar: a RoundImageView that is always a circle.
 */
public class CircleImageView extends RoundImageView {

	/**
	 * Passing null attrs means no styled attributes apply, so RoundImageView's defaults are used.
	 */
	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This runs after super, so it overrides any type set in XML.
		type = TYPE_CIRCLE;
	}
}
