/*
 * Stand-in for ShareSDK (third-party sign-in and sharing): the WeChat Moments (微信朋友圈) platform.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME, "nickname", "headimgurl");
	}
}
