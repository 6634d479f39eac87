/*
 * Plain friend record of username, nickname and index header. UserDao reads and writes it, and
 * DemoHXSDKHelper caches it keyed by username.
 */
package com.obbero.yitu.chat.util;

/**
 * 聊天好友
 */
public class User {

	/** 环信用户名 */
	private String username;
	/** 昵称 */
	private String nick;
	/** 按首字母分组用的字母（#表示其他） */
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
