/*
 * Stand-in for the Easemob chat SDK: the checked exception the chat service throws when the server
 * refuses an operation (no one signed in, no such group, not allowed, ...).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
