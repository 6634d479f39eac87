/*
 * Stand-in for ShareSDK (third-party sign-in and sharing): the Sina Weibo (新浪微博) platform.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME, "name", "profile_image_url");
	}
}
