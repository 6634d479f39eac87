package com.obbero.yitu;

import android.view.View;

/**
 * Click callbacks from list items back to their owner.
 */
public interface MyClicker {
	/**
	 * 点击事件
	 * @param v 事件相应View
	 * @param position
	 * @param action 事件操作类型 
	 */
	void myClick(View v, int position, int action);
	/**
	 * 长点击事件
	 * @param v 事件响应View
	 * @param position
	 */
	void myLongClick(View v, int position);
}
