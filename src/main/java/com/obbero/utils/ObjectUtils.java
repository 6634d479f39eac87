/*
 * Saves one object per file with Java serialization and reads it back. fileSave takes the files
 * directory from the given Context and readObject takes it from the MyApplication instance, so
 * both reach the same file within one app. Errors are printed, not thrown.
 */
package com.obbero.utils;

import android.content.Context;

import com.obbero.yitu.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 列表数据存到本地文件（无网络时显示）
 */
public class ObjectUtils {

	/**
	 * 把对象序列化保存到应用目录下的文件
	 */
	public static void fileSave(Context context, Object obj, String fileName) {
		ObjectOutputStream out = null;
		try {
			// Replaces any existing file of that name. obj and everything it references must be
			// Serializable, or writeObject throws and the error is only printed.
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读出fileSave保存的对象，没有或读取失败时返回null
	 */
	public static Object readObject(String fileName) {
		File file = new File(MyApplication.getInstance().getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// The caller casts the result; a stream whose classes no longer match gives an
			// exception and null.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
