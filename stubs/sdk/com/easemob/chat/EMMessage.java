/*
 * Stand-in for the Easemob chat SDK: a chat message, with one sender (from) and one receiver (to, a
 * user or, for a group chat, a group id). The sender's conversation keeps the message sent; each
 * receiver's conversation keeps its own copy (same id), as each device keeps its own.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	/** SEND in the sender's copy, RECEIVE in a receiver's copy. */
	Direct direct;

	private final Type type;
	ChatType chatType = ChatType.Chat;
	String from;
	String to;
	private long msgTime;
	private MessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type) {
		this.type = type;
	}

	/** A new message from the signed-in user, stamped now. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		synchronized (ChatServer.LOCK) {
			message.from = ChatServer.currentUser;
		}
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** The copy a receiver's conversation keeps. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type);
		copy.direct = Direct.RECEIVE;
		copy.chatType = chatType;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.body = body;
		copy.attributes.putAll(attributes);
		return copy;
	}

	/** SEND when the signed-in user sent the message, RECEIVE otherwise. */
	public Direct direct() {
		synchronized (ChatServer.LOCK) {
			return from != null && from.equals(ChatServer.currentUser) ? Direct.SEND : Direct.RECEIVE;
		}
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Type getType() {
		return type;
	}
}
