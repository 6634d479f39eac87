/*
 * Callback contract that receives a WheelView together with an old and a new int value.
 */
package com.obbero.view.wheeltext;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
