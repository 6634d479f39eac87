/*
 * Loads a URL into an ImageView through the Universal Image Loader singleton, using the
 * application's shared display options.
 */
package com.obbero.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbero.yitu.MyApplication;

/**
 * 网络图片加载
 */
public class ImageloaderUtils {

	public static void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, MyApplication.optionsPic);
	}
}
