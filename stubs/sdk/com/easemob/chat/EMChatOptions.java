/*
 * Stand-in for the Easemob chat SDK's chat options: holds the notification, sound, vibration,
 * speaker, invitation and roster settings the app sets.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores each setting, with no getter, so nothing here acts on them; in the Easemob SDK these
 * options shape new-message notifications.
 */
public class EMChatOptions {

	private OnMessageNotifyListener notifyListener;
	private boolean notifyBySoundAndVibrate = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean useSpeaker = true;
	private boolean showNotificationInBackground = true;
	private boolean acceptInvitationAlways = true;
	private boolean useRoster;
	private List<String> receiveNotNotifyGroups = new ArrayList<String>();

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
		notifyBySoundAndVibrate = value;
	}

	public void setNoticeBySound(boolean value) {
		noticeBySound = value;
	}

	public void setNoticedByVibrate(boolean value) {
		noticedByVibrate = value;
	}

	public void setUseSpeaker(boolean value) {
		useSpeaker = value;
	}

	public void setShowNotificationInBackgroud(boolean value) {
		showNotificationInBackground = value;
	}

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setUseRoster(boolean value) {
		useRoster = value;
	}

	public void setReceiveNotNoifyGroup(List<String> groupIds) {
		receiveNotNotifyGroups = groupIds;
	}
}
