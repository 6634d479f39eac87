/*
 * Keeps chat settings in a private SharedPreferences file: the new-message sound and vibrate
 * flags, and the remembered chat id and password that HXSDKHelper uses to log in again at start.
 * Both flags default to true. Every setter writes with commit, which blocks until the value is
 * stored.
 */
package com.obbero.yitu.chat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天的本地设置：新消息声音、震动，以及登录过的环信用户名和密码
 */
public class HXSDKModel {

	private static final String PREFS_NAME = "hx_sdk_model";
	private static final String KEY_MSG_SOUND = "setting_msg_sound";
	private static final String KEY_MSG_VIBRATE = "setting_msg_vibrate";
	private static final String KEY_HX_ID = "hx_id";
	private static final String KEY_PASSWORD = "hx_password";

	private SharedPreferences sp;

	public HXSDKModel(Context context) {
		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 新消息是否响铃，默认是 */
	public boolean getSettingMsgSound() {
		return sp.getBoolean(KEY_MSG_SOUND, true);
	}

	public void setSettingMsgSound(boolean sound) {
		sp.edit().putBoolean(KEY_MSG_SOUND, sound).commit();
	}

	/** 新消息是否震动，默认是 */
	public boolean getSettingMsgVibrate() {
		return sp.getBoolean(KEY_MSG_VIBRATE, true);
	}

	public void setSettingMsgVibrate(boolean vibrate) {
		sp.edit().putBoolean(KEY_MSG_VIBRATE, vibrate).commit();
	}

	/** 登录过的环信用户名，没有时为null */
	public String getHXId() {
		return sp.getString(KEY_HX_ID, null);
	}

	/**
	 * Passing null removes the key, so getHXId then returns null and isLogined reports false.
	 */
	public void setHXId(String hxId) {
		sp.edit().putString(KEY_HX_ID, hxId).commit();
	}

	public String getPassword() {
		return sp.getString(KEY_PASSWORD, null);
	}

	public void setPassword(String password) {
		sp.edit().putString(KEY_PASSWORD, password).commit();
	}
}
