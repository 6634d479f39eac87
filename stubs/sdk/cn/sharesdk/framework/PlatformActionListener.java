/*
 * Stand-in for ShareSDK (third-party sign-in and sharing): the listener a platform reports the end
 * of an action to (sign-in user info, share).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
