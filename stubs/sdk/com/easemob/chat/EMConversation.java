/*
 * Stand-in for the Easemob chat SDK: one user's conversation with another user (or a group), its
 * messages oldest first and the count of those not yet read.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	final List<EMMessage> messages = new ArrayList<EMMessage>();
	int unreadMsgCount;

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** The other user (or the group id). */
	public String getUserName() {
		return userName;
	}

	/** The messages, oldest first (the conversation's own list). */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getMsgCount() {
		synchronized (ChatServer.LOCK) {
			return messages.size();
		}
	}

	public int getUnreadMsgCount() {
		synchronized (ChatServer.LOCK) {
			return unreadMsgCount;
		}
	}

	public void resetUnreadMsgCount() {
		synchronized (ChatServer.LOCK) {
			unreadMsgCount = 0;
		}
	}

	/** The newest message, or null if none. */
	public EMMessage getLastMessage() {
		synchronized (ChatServer.LOCK) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}
}
