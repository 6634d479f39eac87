/*
 * Stand-in for the Easemob chat SDK's group manager: the chat server's group work done in-process
 * on the shared state (ChatServer) for the signed-in user. Nobody answers invitations here, so
 * invited users join at once; join applications wait until the owner declines them.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public EMGroup createPrivateGroup(String groupName, String desc, String[] members,
			boolean allowInvites, int maxUsers) throws EaseMobException {
		return create(groupName, desc, members, false, false, allowInvites, maxUsers);
	}

	public EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApprovalRequired, int maxUsers) throws EaseMobException {
		return create(groupName, desc, members, true, needApprovalRequired, false, maxUsers);
	}

	private EMGroup create(String groupName, String desc, String[] members, boolean isPublic,
			boolean membersOnly, boolean allowInvites, int maxUsers) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String owner = ChatServer.requireUser();
			EMGroup group = new EMGroup(ChatServer.newGroupId(), groupName, desc, owner, isPublic,
					membersOnly, allowInvites, maxUsers);
			group.members.add(owner);
			addMembers(group, members);
			ChatServer.groups.put(group.groupId, group);
			return group;
		}
	}

	private void addMembers(EMGroup group, String[] users) throws EaseMobException {
		for (String user : users) {
			if (!group.members.contains(user)) {
				if (group.members.size() >= group.maxUsers) {
					throw new EaseMobException("group " + group.groupId + " is full");
				}
				group.members.add(user);
				group.applications.remove(user);
			}
		}
	}

	/** Private group: the owner, or any member if the group allows invites, adds users. */
	public void addUsersToGroup(String groupId, String[] members) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String user = ChatServer.requireUser();
			EMGroup group = ChatServer.requireGroup(groupId);
			if (!group.owner.equals(user) && !(group.allowInvites && group.members.contains(user))) {
				throw new EaseMobException("may not add users to group " + groupId);
			}
			addMembers(group, members);
		}
	}

	/** Public group: a member invites users (they join at once). */
	public void inviteUser(String groupId, String[] members, String reason) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String user = ChatServer.requireUser();
			EMGroup group = ChatServer.requireGroup(groupId);
			if (!group.members.contains(user)) {
				throw new EaseMobException("not a member of group " + groupId);
			}
			addMembers(group, members);
		}
	}

	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.requireOwnedGroup(groupId).members.remove(username);
		}
	}

	/** The group as the server keeps it, or null if there is none. */
	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.requireUser();
			return ChatServer.groups.get(groupId);
		}
	}

	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String user = ChatServer.requireUser();
			EMGroup group = ChatServer.requireGroup(groupId);
			if (!group.members.contains(user)) {
				group.applications.put(user, reason);
			}
		}
	}

	/** Joins a public group that needs no approval. */
	public void joinGroup(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String user = ChatServer.requireUser();
			EMGroup group = ChatServer.requireGroup(groupId);
			if (!group.isPublic || group.membersOnly) {
				throw new EaseMobException("group " + groupId + " needs an invitation or approval");
			}
			addMembers(group, new String[] { user });
		}
	}

	/** A member (not the owner) leaves the group. */
	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String user = ChatServer.requireUser();
			EMGroup group = ChatServer.requireGroup(groupId);
			if (group.owner.equals(user)) {
				throw new EaseMobException("the owner leaves only by deleting group " + groupId);
			}
			group.members.remove(user);
		}
	}

	/** The owner leaves, deleting the group. */
	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.requireOwnedGroup(groupId);
			ChatServer.groups.remove(groupId);
		}
	}

	/** The groups the signed-in user is a member of. */
	public List<EMGroup> getAllGroups() {
		synchronized (ChatServer.LOCK) {
			List<EMGroup> list = new ArrayList<EMGroup>();
			for (EMGroup group : ChatServer.groups.values()) {
				if (group.members.contains(ChatServer.currentUser)) {
					list.add(group);
				}
			}
			return list;
		}
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.requireUser();
			return getAllGroups();
		}
	}

	/** The groups are kept in memory: nothing to load. */
	public void loadAllGroups() {
	}

	public void changeGroupName(String groupId, String changedGroupName) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.requireOwnedGroup(groupId).groupName = changedGroupName;
		}
	}

	/** Keeps the group as given (the local copy is the server's here). */
	public void createOrUpdateLocalGroup(EMGroup group) {
		if (group == null) {
			return;
		}
		synchronized (ChatServer.LOCK) {
			ChatServer.groups.put(group.groupId, group);
		}
	}

	public EMGroup getGroup(String groupId) {
		synchronized (ChatServer.LOCK) {
			return ChatServer.groups.get(groupId);
		}
	}

	/** The signed-in user stops receiving the group's messages. */
	public void blockGroupMessage(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String user = ChatServer.requireUser();
			ChatServer.requireGroup(groupId);
			ChatServer.setOf(ChatServer.blockedGroups, user).add(groupId);
		}
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			String user = ChatServer.requireUser();
			ChatServer.requireGroup(groupId);
			ChatServer.setOf(ChatServer.blockedGroups, user).remove(groupId);
		}
	}

	public void declineApplication(String applyer, String groupId, String reason)
			throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.requireOwnedGroup(groupId).applications.remove(applyer);
		}
	}

	/** The owner stops a member from sending to the group. */
	public void blockUser(String groupId, String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.requireOwnedGroup(groupId).blockedUsers.add(username);
		}
	}

	public void unblockUser(String groupId, String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.requireOwnedGroup(groupId).blockedUsers.remove(username);
		}
	}

	public List<String> getBlockedUsers(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			return new ArrayList<String>(ChatServer.requireOwnedGroup(groupId).blockedUsers);
		}
	}
}
