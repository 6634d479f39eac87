/*
 * Stand-in for the Easemob chat SDK: the listener that supplies the texts of new-message
 * notifications.
 */
package com.easemob.chat;

public interface OnMessageNotifyListener {

	String onSetNotificationTitle(EMMessage message);

	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

	int onSetSmallIcon(EMMessage message);
}
