/*
 * Stand-in for ShareSDK (third-party sign-in and sharing): the QQ Zone (QQ空间) platform.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone() {
		super(NAME, "nickname", "figureurl_qq_2");
	}
}
