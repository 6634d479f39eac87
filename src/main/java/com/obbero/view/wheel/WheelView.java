package com.obbero.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel under the name the listeners of this package use: the text wheel of
 * com.obbero.view.wheeltext, taking this package's OnWheelChangedListener as well.
 */
public class WheelView extends com.obbero.view.wheeltext.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Wraps the listener so it receives this package's WheelView, the wheel the listener was added
	 * to.
	 */
	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new com.obbero.view.wheeltext.OnWheelChangedListener() {
			@Override
			public void onChanged(com.obbero.view.wheeltext.WheelView wheel, int oldValue, int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}
}
