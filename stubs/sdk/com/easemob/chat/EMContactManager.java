/*
 * Stand-in for the Easemob chat SDK's contact manager: the chat server's contact and blacklist work
 * done in-process on the shared state (ChatServer) for the signed-in user. Adding a contact sends an
 * invitation; the two become contacts of each other when the invited user accepts it
 * (EMChatManager.acceptInvitation).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			return new ArrayList<String>(ChatServer.setOf(ChatServer.contacts, ChatServer.requireUser()));
		}
	}

	/** Invites the user to become a contact, giving a reason. */
	public void addContact(String toAddUsername, String reason) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String user = ChatServer.requireUser();
			Map<String, String> received = ChatServer.invitations.get(toAddUsername);
			if (received == null) {
				received = new HashMap<String, String>();
				ChatServer.invitations.put(toAddUsername, received);
			}
			received.put(user, reason);
		}
	}

	/** Ends the contact on both sides. */
	public void deleteContact(String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String user = ChatServer.requireUser();
			ChatServer.setOf(ChatServer.contacts, user).remove(username);
			ChatServer.setOf(ChatServer.contacts, username).remove(user);
		}
	}

	/** The blacklist as kept on this device (empty when no one is signed in). */
	public List<String> getBlackListUsernames() {
		synchronized (ChatServer.LOCK) {
			if (ChatServer.currentUser == null) {
				return new ArrayList<String>();
			}
			return new ArrayList<String>(ChatServer.setOf(ChatServer.blackLists, ChatServer.currentUser));
		}
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			return new ArrayList<String>(ChatServer.setOf(ChatServer.blackLists, ChatServer.requireUser()));
		}
	}

	/** Keeps the given blacklist as the signed-in user's. */
	public void saveBlackList(List<String> blackList) {
		synchronized (ChatServer.LOCK) {
			if (ChatServer.currentUser != null) {
				ChatServer.setOf(ChatServer.blackLists, ChatServer.currentUser).clear();
				ChatServer.setOf(ChatServer.blackLists, ChatServer.currentUser).addAll(blackList);
			}
		}
	}

	/**
	 * Blacklists the user: the server refuses the user's messages to the signed-in user. (both: tell
	 * the other side; no one is told here.)
	 */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.setOf(ChatServer.blackLists, ChatServer.requireUser()).add(username);
		}
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.setOf(ChatServer.blackLists, ChatServer.requireUser()).remove(username);
		}
	}
}
