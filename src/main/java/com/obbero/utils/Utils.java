/*
 * Builds the camera capture intent and starts the system crop activity. photo() stores the target
 * file in the static path, so the caller reads Utils.path when the capture result arrives. A later
 * photo() call replaces that value.
 */
package com.obbero.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照与裁剪
 */
public class Utils {

	/** 裁剪的requestCode，与各界面的PHOTORESOULT相同 */
	private static final int PHOTORESOULT = 3;

	/** 最近一次拍照的图片路径 */
	public static String path;

	/**
	 * 拍照的Intent，照片写到新文件，路径存在path中
	 */
	public static Intent photo(Activity activity) {
		// The file itself is not created here; the camera app writes it at this path.
		File file = new File(ImageOperate.imageDir(activity), "photo_" + System.currentTimeMillis() + ".jpg");
		path = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/**
	 * 裁剪图片，结果以Bitmap（extra "data"）返回到onActivityResult的PHOTORESOULT
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// The crop comes back as a 200x200 Bitmap in the result extras instead of a file.
		intent.putExtra("return-data", true);
		// Request code 3, which the calling screens match in onActivityResult.
		activity.startActivityForResult(intent, PHOTORESOULT);
	}
}
