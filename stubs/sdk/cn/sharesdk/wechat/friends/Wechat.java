/*
 * Stand-in for ShareSDK (third-party sign-in and sharing): the WeChat friends (微信好友) platform.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME, "nickname", "headimgurl");
	}
}
