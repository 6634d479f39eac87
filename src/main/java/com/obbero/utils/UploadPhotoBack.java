package com.obbero.utils;

import android.content.Intent;

/**
 * 拍照上传里面，重写当activity获取到返回来的数据的时候，将数据传递到被零时绑定到activity中的fragment中
 * 
 **/
public interface UploadPhotoBack {

	/**
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            传递的数据
	 */
	void uploadPhotoBack(int requestCode, int resultCode, Intent data);
}
