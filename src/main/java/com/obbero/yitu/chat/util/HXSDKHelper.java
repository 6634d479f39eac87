/*
 * Singleton that starts the chat SDK once per process and tracks the logged-in chat account.
 * onInit builds the settings model and the notifier, and pushes the stored sound and vibrate
 * preferences into the SDK options. If a remembered id and password both exist, it logs in again
 * with them. isLogined, setHXId, setPassword and reset all go through HXSDKModel, so they need
 * onInit to have run first.
 */
package com.obbero.yitu.chat.util;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import java.util.Map;

/**
 * 环信的初始化和登录状态。Application.onCreate中调用getInstance().onInit(context)。
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper me;

	protected Context appContext;
	private HXSDKModel hxModel;
	private HXNotifier notifier;
	private boolean sdkInited = false;

	public static synchronized HXSDKHelper getInstance() {
		if (me == null) {
			// The base type is abstract, so the instance created here is always a DemoHXSDKHelper.
			me = new DemoHXSDKHelper();
		}
		return me;
	}

	/**
	 * 初始化环信SDK，把保存的声音、震动设置交给聊天设置；登录过的用户自动登录
	 */
	public synchronized void onInit(Context context) {
		// Repeated calls return at once, so the SDK setup and stored settings are applied only
		// once.
		if (sdkInited) {
			return;
		}
		appContext = context.getApplicationContext();
		hxModel = new HXSDKModel(appContext);
		notifier = new HXNotifier(appContext);
		EMChat.getInstance().init(appContext);

		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNoticeBySound(hxModel.getSettingMsgSound());
		options.setNoticedByVibrate(hxModel.getSettingMsgVibrate());
		EMChatManager.getInstance().setChatOptions(options);

		// 和环信SDK的自动登录一样：上次登录过的用户在启动时重新登录
		if (isLogined() && hxModel.getPassword() != null) {
			// The login callbacks are empty, so the outcome of this login changes no state here.
			EMChatManager.getInstance().login(hxModel.getHXId(), hxModel.getPassword(),
					new EMCallBack() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onError(int code, String message) {
						}

						@Override
						public void onProgress(int progress, String status) {
						}
					});
		}
		sdkInited = true;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * 是否有登录过（未退出）的环信用户
	 */
	public boolean isLogined() {
		return hxModel.getHXId() != null;
	}

	/** 记住登录的环信用户名 */
	public void setHXId(String hxId) {
		hxModel.setHXId(hxId);
	}

	/** 记住登录的环信密码 */
	public void setPassword(String password) {
		hxModel.setPassword(password);
	}

	/** 好友列表 */
	public abstract void setContactList(Map<String, User> contactList);

	/**
	 * 退出环信，忘掉记住的用户名和密码；callback可为null
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// reset runs before the callback, so the stored account is already cleared when the caller
		// is told. The callback reports success without checking anything.
		reset();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** 清除登录用户的数据 */
	protected void reset() {
		hxModel.setHXId(null);
		hxModel.setPassword(null);
	}
}
