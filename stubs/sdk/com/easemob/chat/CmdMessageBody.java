/*
 * Stand-in for the Easemob chat SDK: the content of a command message, an action name.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	final String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
