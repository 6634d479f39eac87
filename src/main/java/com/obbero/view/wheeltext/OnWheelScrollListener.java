/*
 * Pair of callbacks, each of which receives only the WheelView involved.
 */
package com.obbero.view.wheeltext;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
