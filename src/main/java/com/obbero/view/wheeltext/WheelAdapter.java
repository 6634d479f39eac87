/*
 * Source of text items: an item count, a String for each index, and an int maximum length.
 */
package com.obbero.view.wheeltext;

public interface WheelAdapter {
	int getItemsCount();
	
	String getItem(int index);
	
	int getMaximumLength();
}
