/*
 * Sends info and error messages to Android's Log only while isOpen is true, and it starts false.
 * The one-argument versions tag each entry with LogUtil's simple name.
 */
package com.obbero.utils;

import android.util.Log;

public class LogUtil {

	public static boolean isOpen = false;

	public static void i(String logText) {
		if (isOpen)
			i(LogUtil.class, logText);
	}

	public static void e(String errorText) {
		if (isOpen)
			e(LogUtil.class, errorText);
	}

	public static void i(Class<?> _class, String logText) {
		if (isOpen)
			Log.i(_class.getSimpleName(), logText);
	}

	public static void e(Class<?> _class, String errorText) {
		if (isOpen)
			Log.e(_class.getSimpleName(), errorText);
	}
}
