/*
 * Callback contract that receives a WheelView and an int item index.
 */
package com.obbero.view.wheeltext;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
