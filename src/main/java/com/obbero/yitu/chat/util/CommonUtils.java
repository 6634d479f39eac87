/*
 * Network connectivity check that only forwards the given context to
 * StringUtil.isNetworkConnected.
 */
package com.obbero.yitu.chat.util;

import android.content.Context;

import com.obbero.utils.StringUtil;

public class CommonUtils {

	/**
	 * 网络是否连接
	 */
	public static boolean isNetWorkConnected(Context context) {
		return StringUtil.isNetworkConnected(context);
	}
}
