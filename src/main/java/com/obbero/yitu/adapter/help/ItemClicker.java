/*
 * Callback for list rows reporting a clicked view or a row position with a type code.
 */
package com.obbero.yitu.adapter.help;

import android.view.View;

/**
 * item 点击的接口
 */
public interface ItemClicker {    
	public void myClick(View v,int type);  
	public void myViewPosition(int position,int type);  
}
