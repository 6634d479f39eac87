/*
 * Stand-in for the Easemob chat SDK's chat manager: signs users in to an in-process chat server (the
 * shared state in ChatServer; an account is created at its first sign-in) and does the server's
 * messaging work. Each signed-in user has their own conversations: a message sent is kept in the
 * sender's conversation with the receiver, and a copy in the receiver's conversation with the sender,
 * where it counts as unread. Callbacks are called on the calling thread before the method returns.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {

	private static final int ERROR_LOGIN = 1;
	private static final int ERROR_SEND = 2;

	private static final EMChatManager instance = new EMChatManager();

	private EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Signs the user in; an unknown user is created with this password. */
	public void login(String userName, String password, EMCallBack callback) {
		String error = null;
		synchronized (ChatServer.LOCK) {
			if (userName == null || userName.length() == 0) {
				error = "user name is empty";
			} else {
				String known = ChatServer.passwords.get(userName);
				if (known == null) {
					ChatServer.passwords.put(userName, password);
				} else if (!known.equals(password)) {
					error = "wrong password";
				}
			}
			if (error == null) {
				ChatServer.currentUser = userName;
			}
		}
		if (error == null) {
			callback.onSuccess();
		} else {
			callback.onError(ERROR_LOGIN, error);
		}
	}

	public void logout() {
		synchronized (ChatServer.LOCK) {
			ChatServer.currentUser = null;
		}
	}

	/** Sets the signed-in user's nickname; false when no one is signed in. */
	public boolean updateCurrentUserNick(String nick) {
		synchronized (ChatServer.LOCK) {
			if (ChatServer.currentUser == null) {
				return false;
			}
			ChatServer.nicks.put(ChatServer.currentUser, nick);
			return true;
		}
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	/** Accepts the user's invitation: both become contacts of each other. */
	public void acceptInvitation(String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String user = ChatServer.requireUser();
			Map<String, String> received = ChatServer.invitations.get(user);
			if (received == null || !received.containsKey(username)) {
				throw new EaseMobException("no invitation from " + username);
			}
			received.remove(username);
			ChatServer.setOf(ChatServer.contacts, user).add(username);
			ChatServer.setOf(ChatServer.contacts, username).add(user);
		}
	}

	public void refuseInvitation(String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			Map<String, String> received = ChatServer.invitations.get(ChatServer.requireUser());
			if (received != null) {
				received.remove(username);
			}
		}
	}

	/** The signed-in user's conversation with the user (or group), created empty if none. */
	public EMConversation getConversation(String username) {
		synchronized (ChatServer.LOCK) {
			return ChatServer.conversation(ChatServer.currentUser, username);
		}
	}

	/** The signed-in user's conversations that hold messages, keyed by the other user (or group). */
	public Hashtable<String, EMConversation> getAllConversations() {
		synchronized (ChatServer.LOCK) {
			Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
			for (EMConversation conversation : ChatServer.conversationsOf(ChatServer.currentUser).values()) {
				if (!conversation.messages.isEmpty()) {
					all.put(conversation.getUserName(), conversation);
				}
			}
			return all;
		}
	}

	/** Unread messages over all the signed-in user's conversations. */
	public int getUnreadMsgsCount() {
		synchronized (ChatServer.LOCK) {
			int count = 0;
			for (EMConversation conversation : ChatServer.conversationsOf(ChatServer.currentUser).values()) {
				count += conversation.unreadMsgCount;
			}
			return count;
		}
	}

	/** The conversations are kept in memory: nothing to load. */
	public void loadAllConversations() {
	}

	/** Empties the signed-in user's conversation with the user (or group). */
	public boolean clearConversation(String username) {
		synchronized (ChatServer.LOCK) {
			EMConversation conversation = ChatServer.conversationsOf(ChatServer.currentUser).get(username);
			if (conversation == null) {
				return false;
			}
			conversation.messages.clear();
			conversation.unreadMsgCount = 0;
			return true;
		}
	}

	public boolean deleteConversation(String username) {
		synchronized (ChatServer.LOCK) {
			return ChatServer.conversationsOf(ChatServer.currentUser).remove(username) != null;
		}
	}

	public boolean deleteAllConversation() {
		synchronized (ChatServer.LOCK) {
			ChatServer.conversationsOf(ChatServer.currentUser).clear();
			return true;
		}
	}

	/**
	 * Puts a message into the signed-in user's conversation with its other side (the receiver of a
	 * message sent, else the sender or group), counted unread if so asked.
	 */
	public void importMessage(EMMessage message, boolean unread) {
		synchronized (ChatServer.LOCK) {
			String other = message.direct == EMMessage.Direct.SEND
					|| message.chatType == EMMessage.ChatType.GroupChat ? message.to : message.from;
			EMConversation conversation = ChatServer.conversation(ChatServer.currentUser, other);
			conversation.messages.add(message);
			if (unread) {
				conversation.unreadMsgCount++;
			}
		}
	}

	/** Sends the message, reporting the outcome to the callback. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		try {
			sendMessage(message);
		} catch (EaseMobException e) {
			callback.onError(ERROR_SEND, e.getMessage());
			return;
		}
		callback.onSuccess();
	}

	/**
	 * Sends the message from the signed-in user to its receiver: kept once in the sender's
	 * conversation, a copy in the receiver's (for a group chat, in each other member's who does not
	 * block the group), raising its unread count.
	 */
	public void sendMessage(EMMessage message) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String from = ChatServer.requireUser();
			String to = message.to;
			if (to == null) {
				throw new EaseMobException("the message has no receiver");
			}
			message.from = from;
			EMConversation sent = ChatServer.conversation(from, to);
			if (sent.messages.contains(message)) {
				return;
			}
			if (message.chatType == EMMessage.ChatType.GroupChat) {
				EMGroup group = ChatServer.requireGroup(to);
				if (!group.members.contains(from) || group.blockedUsers.contains(from)) {
					throw new EaseMobException("may not send to group " + to);
				}
				sent.messages.add(message);
				for (String member : group.members) {
					if (!member.equals(from) && !ChatServer.setOf(ChatServer.blockedGroups, member).contains(to)) {
						receive(ChatServer.conversation(member, to), message);
					}
				}
			} else {
				if (ChatServer.setOf(ChatServer.blackLists, to).contains(from)) {
					throw new EaseMobException(to + " does not take messages from " + from);
				}
				sent.messages.add(message);
				if (!to.equals(from)) {
					receive(ChatServer.conversation(to, from), message);
				}
			}
		}
	}

	private void receive(EMConversation conversation, EMMessage message) {
		conversation.messages.add(message.receivedCopy());
		conversation.unreadMsgCount++;
	}
}
