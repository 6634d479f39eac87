/*
 * Shrinks an image with the same steps as ImageOperate.revition, but with a 1280-pixel long-side
 * limit instead of 1000. Throws IOException for unreadable input.
 */
package com.obbero.utils;

import android.content.Context;

import java.io.IOException;

/**
 * 认证图片的压缩（证件照保留更大的尺寸，以便看清文字）
 */
public class ImageOperateHead {

	/** 压缩后图片的最大边长 */
	private static final int MAX_SIZE = 1280;

	/**
	 * 把图片缩小到边长不超过1280再存成新文件
	 * 
	 * @return 新文件的路径
	 */
	public static String revitionImageSize(String path, Context context) throws IOException {
		return ImageOperate.revition(path, context, MAX_SIZE);
	}
}
