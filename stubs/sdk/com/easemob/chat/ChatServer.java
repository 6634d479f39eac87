/*
 * Stand-in for the Easemob chat server, run in-process: the state the server keeps (accounts,
 * contacts and invitations, blacklists, groups, each user's conversations), shared by the whole JVM,
 * so that users signed in one after another see each other's messages. Every access holds LOCK.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class ChatServer {

	static final Object LOCK = new Object();

	/** The user signed in on this device, or null. */
	static String currentUser;

	static final Map<String, String> passwords = new HashMap<String, String>();
	static final Map<String, String> nicks = new HashMap<String, String>();
	/** user -> contacts */
	static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** invited user -> (inviting user -> reason) */
	static final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
	/** user -> users on the blacklist */
	static final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();
	/** user -> groups whose messages the user blocks */
	static final Map<String, Set<String>> blockedGroups = new HashMap<String, Set<String>>();
	static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	/** owner -> (other user or group id -> conversation) */
	static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	private static long nextGroupId = 1000;

	private ChatServer() {
	}

	static String requireUser() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not signed in");
		}
		return currentUser;
	}

	static Set<String> setOf(Map<String, Set<String>> map, String user) {
		Set<String> set = map.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			map.put(user, set);
		}
		return set;
	}

	/** The owner's conversations, keyed by the other user or group id. */
	static Map<String, EMConversation> conversationsOf(String owner) {
		Map<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		return map;
	}

	/** The owner's conversation with the other user or group, created empty if none. */
	static EMConversation conversation(String owner, String other) {
		Map<String, EMConversation> map = conversationsOf(owner);
		EMConversation conversation = map.get(other);
		if (conversation == null) {
			conversation = new EMConversation(other);
			map.put(other, conversation);
		}
		return conversation;
	}

	static EMGroup requireGroup(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("no group " + groupId);
		}
		return group;
	}

	/** The group, when the signed-in user owns it. */
	static EMGroup requireOwnedGroup(String groupId) throws EaseMobException {
		EMGroup group = requireGroup(groupId);
		if (!group.owner.equals(requireUser())) {
			throw new EaseMobException("only the owner of group " + groupId + " may do this");
		}
		return group;
	}

	static String newGroupId() {
		return String.valueOf(nextGroupId++);
	}
}
