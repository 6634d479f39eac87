/*
 * Reports connectivity as one of three int codes taken from the active network. Also offers a
 * dialog that opens the wireless settings screen.
 */
package com.obbero.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态
 */
public class NetUtil {

	/** 无网络 */
	public static final int NETWORK_NONE = 0;
	/** wifi */
	public static final int NETWORK_WIFI = 1;
	/** 移动网络等其他网络 */
	public static final int NETWORK_MOBILE = 2;

	/**
	 * 当前网络状态：0无网络，1 wifi，2 其他
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives 0.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		// Any connected non-wifi type, e.g. mobile or ethernet, counts as 2.
		return NETWORK_MOBILE;
	}

	/**
	 * 提示并打开网络设置
	 */
	public static void setNetworkMethod(final Context context) {
		// An AlertDialog needs a context that can show windows, normally an Activity.
		new AlertDialog.Builder(context).setTitle("网络设置提示")
				.setMessage("网络连接不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						// FLAG_ACTIVITY_NEW_TASK allows startActivity from a context that is not
						// an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
