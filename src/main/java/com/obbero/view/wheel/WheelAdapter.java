package com.obbero.view.wheel;

/**
 * Data source for a wheel. getMaximumLength lets the wheel fit its width to the longest item.
 */
public interface WheelAdapter {
	
	/**
	 * get the item numbers of wheel
	 * @return
	 */
	public  int getItemsCount();
	
	/**
	 * get the item value of wheel.
	 * @param index
	 * @return
	 */
	public  String getItem(int index);
	
	/**
	 * get the longest width item , this is useful to adjust the size of the width
	 * @return
	 */
	public int getMaximumLength();
	
	
}
