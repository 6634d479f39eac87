/*
 * Stand-in for the Umeng analytics SDK: page-visit reports; nothing is recorded here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Does nothing here; Umeng records a session start.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
