package com.obbero.yitu.chat.util;

/**
 * 城市选择滚轮弹窗的回调
 */
public interface WheelHelp {

	/** 点了取消 */
	void wheelCancel();

	/**
	 * 点了确定
	 * 
	 * @param type
	 *            弹窗类别
	 * @param countryPos
	 *            左边滚轮（国家/省）选中的位置
	 * @param cityPos
	 *            右边滚轮（城市）选中的位置
	 */
	void wheelSave(int type, int countryPos, int cityPos);
}
