package com.obbero.yitu.chat.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 新消息的通知栏提醒
 */
public class HXNotifier {

	/** 新消息通知的id */
	public static final int NOTIFY_ID = 341;

	private NotificationManager notificationManager;

	public HXNotifier(Context context) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 清除通知栏里的新消息提醒（打开应用界面时调用）
	 */
	public void reset() {
		// Cancels only NOTIFY_ID; notifications posted under other ids stay.
		notificationManager.cancel(NOTIFY_ID);
	}
}
