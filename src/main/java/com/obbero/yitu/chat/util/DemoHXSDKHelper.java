/*
 * Concrete chat helper that caches the friends map in memory and loads it from UserDao on first
 * access.
 */
package com.obbero.yitu.chat.util;

import java.util.Map;

/**
 * 在HXSDKHelper之上保存好友列表（内存中，首次取时从本地数据库读）
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	/**
	 * 好友列表，以用户名为key
	 */
	public synchronized Map<String, User> getContactList() {
		// appContext is set in onInit, so this must be called after initialization.
		if (contactList == null) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	@Override
	public synchronized void setContactList(Map<String, User> contactList) {
		// Replaces only the in-memory cache; the database is not written.
		this.contactList = contactList;
	}

	@Override
	protected synchronized void reset() {
		super.reset();
		// Dropping the cache makes the next getContactList read from the database again.
		contactList = null;
	}
}
