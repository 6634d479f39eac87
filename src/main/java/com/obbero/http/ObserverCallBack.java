/*
 * Receives each request's body (null on network failure), its outcome code and the caller's
 * request code.
 */
package com.obbero.http;

/**
 * 响应回调
 *
 */
public interface ObserverCallBack {
	void back(String str, int updateState, int requestCode);
}
