/*
 * Sets up app-wide services once when the process starts: a main-thread handler, the image loader
 * with two display option sets, and the chat SDK helper; other code reaches them through static
 * fields and getInstance. It also keeps a list of activities that register themselves, so exit can
 * finish them together. Contact list, chat account, password and logout are passed straight on to
 * the chat helper.
 */
package com.obbero.yitu;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obbero.yitu.chat.util.HXSDKHelper;
import com.obbero.yitu.chat.util.User;

/**
 * 全局Application：图片加载、网络请求队列、环信初始化，并记录打开的Activity以便一起关闭
 */
public class MyApplication extends Application {

	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	private static MyApplication instance;
	/** 主线程Handler */
	public static Handler handler;
	/** 当前用户昵称 */
	public static String currentUserNick = "";
	/** 头像的显示参数 */
	public static DisplayImageOptions optionsHead;
	/** 图片的显示参数 */
	public static DisplayImageOptions optionsPic;

	/**
	 * Created on the first getRequestQueue call and shared afterwards; it is built from the
	 * application context rather than the caller's activity.
	 */
	private static RequestQueue requestQueue;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The launcher icon is shown while loading, for an empty URI and on failure. RGB_565 uses
		// two bytes per pixel, half of ARGB_8888.
		optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		optionsPic = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		HXSDKHelper.getInstance().onInit(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/** 记录打开的Activity */
	public void addActivity(Activity activity) {
		// Held until exit clears the list.
		activityList.add(activity);
	}

	/** 关闭所有记录的Activity */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after finishing, so a later exit does not finish the same activities again.
		activityList.clear();
	}

	/** 好友列表 */
	public void setContactList(Map<String, User> contactList) {
		HXSDKHelper.getInstance().setContactList(contactList);
	}

	/** 环信用户名 */
	public void setUserName(String username) {
		HXSDKHelper.getInstance().setHXId(username);
	}

	/** 环信密码 */
	public void setPassword(String pwd) {
		HXSDKHelper.getInstance().setPassword(pwd);
	}

	/** 退出环信登录 */
	public void logout(EMCallBack emCallBack) {
		HXSDKHelper.getInstance().logout(emCallBack);
	}
}
