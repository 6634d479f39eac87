/*
 * Null-safe string checks, plus a connectivity test.
 */
package com.obbero.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtil {

	/** 大陆手机号：11位，1开头，第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null或""为空（字符串"null"不算空）
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only text such as " " is not empty.
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isPhoneNumber(String phone) {
		// matches() needs the whole string. E.g. "13812345678" passes, "12812345678" fails on its
		// second digit, and "+8613812345678" fails.
		return phone != null && MOBILE.matcher(phone).matches();
	}

	/**
	 * 是否为手机号（同isPhoneNumber）
	 */
	public static boolean isPhone(String phone) {
		return isPhoneNumber(phone);
	}

	/**
	 * 网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 参数全部不为空时返回true
	 */
	public static boolean noArrayNull(String... strs) {
		// With no arguments the loop does nothing and true is returned.
		for (String str : strs) {
			if (isEmpty(str)) {
				return false;
			}
		}
		return true;
	}
}
