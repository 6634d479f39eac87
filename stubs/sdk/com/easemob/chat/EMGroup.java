/*
 * Stand-in for the Easemob chat SDK: a chat group as the chat server keeps it (owner, members, the
 * members the owner blocks, pending join applications).
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMGroup {

	final String groupId;
	String groupName;
	final String description;
	final String owner;
	final boolean isPublic;
	/** Public group: joining needs the owner's approval. */
	final boolean membersOnly;
	/** Private group: members may add users. */
	final boolean allowInvites;
	final int maxUsers;
	final List<String> members = new ArrayList<String>();
	final Set<String> blockedUsers = new LinkedHashSet<String>();
	/** applicant -> reason */
	final Map<String, String> applications = new LinkedHashMap<String, String>();

	EMGroup(String groupId, String groupName, String description, String owner, boolean isPublic,
			boolean membersOnly, boolean allowInvites, int maxUsers) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
		this.isPublic = isPublic;
		this.membersOnly = membersOnly;
		this.allowInvites = allowInvites;
		this.maxUsers = maxUsers;
	}

	public boolean isMembersOnly() {
		return membersOnly;
	}
}
