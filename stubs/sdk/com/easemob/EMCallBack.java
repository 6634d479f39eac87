/*
 * Stand-in for the Easemob chat SDK: the callback through which the chat service reports the end of
 * an operation (sign-in, sending a message).
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
