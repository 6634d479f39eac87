/*
 * A ScrollView that intercepts a drag only while the gesture stays mostly vertical, using a static
 * flag that is reset when the finger lifts.
 */
package com.obbero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class WebviewScrollview extends ScrollView {
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	/**
	 * The flag is static, so every instance shares it; once a gesture turns horizontal, it stays
	 * false until ACTION_UP.
	 */
	public static boolean canScroll;
	float xDistance, yDistance, xLast, yLast;

	public WebviewScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		canScroll = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// Intercepts only when ScrollView would and the detector agrees; because &&
		// short-circuits, the detector sees an event only when the super call returns true.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}
	
	// Keeps a focused WebView from scrolling this view to itself
	public void requestChildFocus(View child, View focused) {
		if (focused instanceof WebView) {
		} else {
			super.requestChildFocus(child, focused);
		}
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (canScroll) {
				// For example, distanceX 10 and distanceY 4 set the flag to false, so children
				// keep the events for the rest of the gesture.
				if (Math.abs(distanceY) < Math.abs(distanceX))
					canScroll = false;
				else
					canScroll = true;
			}
			return canScroll;
		}
	}
}
