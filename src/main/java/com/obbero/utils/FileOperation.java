/*
 * Reads and writes image, background and voice files under a "cm" folder on external storage, and
 * only saveBgFile falls back to internal storage. FILE_NAME and VOICE_FILE_NAME are fixed when the
 * class loads. As a result getImg, saveImg, isExist and fileUri all use one image path for the
 * life of the process, and each save overwrites it. deleteDirs collects a log tree into m_dirs,
 * and rootDelete removes the deepest entries first.
 */
package com.obbero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 操作手机 sd卡文件的类
 */
public class FileOperation {

	public static String sdFile = Environment.getExternalStorageDirectory()
			.getPath();
	public static final String FOLDER = sdFile + "/cm/";
	/**
	 * Computed once from the clock at class initialization, not on each call, so repeated saves
	 * reuse the same name.
	 */
	public static final String FILE_NAME = System.currentTimeMillis()
			+ "_img.jpg";
	public static final String VOICE_FILE_NAME = System.currentTimeMillis()
			+ "_audio.amr";

	@SuppressWarnings("resource")
	public byte[] getImg() {
		ByteArrayOutputStream outStream = null;
		FileInputStream stream = null;
		if (isSDCardExist()) {
			try {
				stream = new FileInputStream(new File(FOLDER + FILE_NAME));
				// Created only after the input stream opens, so a missing file leaves it null and
				// getImg returns null.
				outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				while (true) {
					// Reads 1024-byte chunks until read returns -1, so a 2500-byte file takes
					// writes of 1024, 1024 and 452 bytes.
					int count = stream.read(buffer);
					if (count == -1)
						break;
					outStream.write(buffer, 0, count);
				}
			} catch (FileNotFoundException e) {
				try {
					if (outStream != null)
						outStream.close();
					if (stream != null)
						stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (IOException e) {
				try {
					if (outStream != null)
						outStream.close();
					if (stream != null)
						stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} finally {
				// Closing a ByteArrayOutputStream does not affect its contents, so toByteArray
				// still works after this block.
				try {
					if (outStream != null)
						outStream.close();
					if (stream != null)
						stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// If the SD card is absent, or opening the file fails, there is no image: null.
		return outStream == null ? null : outStream.toByteArray();
	}

	/**
	 * Uses external storage when it is mounted and the app's files directory otherwise, with a new
	 * timestamped name on each call; mkdir creates only the last folder level.
	 */
	public static File saveBgFile(Context context, Bitmap bm) {
		String FOLD_PATH;
		if (isSDCardExist()) {
			FOLD_PATH = Environment.getExternalStorageDirectory() + "/cm/";
		} else {
			FOLD_PATH = context.getFilesDir() + "/cm/";
		}
		String fileName = System.currentTimeMillis() + "_bg.jpg";
		File folder = new File(FOLD_PATH);
		if (!folder.exists()) {
			folder.mkdir();
		}
		File imageFile = new File(folder, fileName);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imageFile);
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			// A File is returned on every path, failures included, so the file may be missing or
			// may hold a partial image.
			return imageFile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return imageFile;
		} catch (IOException e) {
			e.printStackTrace();
			return imageFile;
		}
	}

	public static File saveImg(Context context, byte[] img) {
		FileOutputStream outStream = null;
		String str;
		if (isSDCardExist()) {
			str = FOLDER + FILE_NAME;
		} else {
			str = context.getFilesDir() + "/cm/" + FILE_NAME;
		}
		File file = null;
		// Without a mounted card nothing is written and null is returned.
		if (isSDCardExist()) {
			try {
				File dir = new File(FOLDER);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Every call writes to the same FILE_NAME and replaces the earlier image.
				file = new File(str);
				outStream = new FileOutputStream(file);
				outStream.write(img);
				outStream.flush();
			} catch (FileNotFoundException e) {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} catch (IOException e) {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file;
	}

	public static File saveVoiceFile(byte[] voice) {
		FileOutputStream outStream = null;
		String str = FOLDER + VOICE_FILE_NAME;
		File file = null;
		// Like saveImg, this writes only when the card is mounted, always to the one
		// VOICE_FILE_NAME, and returns null otherwise.
		if (isSDCardExist()) {
			try {
				File dir = new File(FOLDER);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				file = new File(str);
				outStream = new FileOutputStream(file);
				outStream.write(voice);
				outStream.flush();
			} catch (FileNotFoundException e) {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} catch (IOException e) {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file;
	}

	/**
	 * deleteDirs fills this in pre-order, so each directory comes before its children and deleting
	 * from the end empties a directory before removing it. For example, log/a/x.txt gives [log, a,
	 * x.txt], deleted as x.txt, a, log.
	 */
	private ArrayList<File> m_dirs;

	private void visitAll(File tempRoot) {
		File[] subFiles = tempRoot.listFiles();
		if (subFiles != null) {
			List<File> tmp = Arrays.asList(subFiles);
			m_dirs.addAll(tmp);
			for (int i = 0; i < tmp.size(); i++) {
				File file = tmp.get(i);
				visitAll(file);
			}
		}
	}

	public void rootDelete() {
		if (m_dirs != null) {
			// Removing entries from the end also leaves m_dirs empty afterwards.
			for (int i = m_dirs.size() - 1; i >= 0; i--) {
				File dir = m_dirs.remove(i);
				dir.delete();
			}
		}
	}

	public void deleteDirs() {
		m_dirs = new ArrayList<File>();
		File file = new File(FOLDER + "/log/");
		// The root is added first so that it is deleted last.
		m_dirs.add(file);
		visitAll(file);
		rootDelete();
	}

	public boolean isExist() {
		if (isSDCardExist()) {
			File file = new File(FOLDER + FILE_NAME);
			return file.exists();
		} else {
			return false;
		}
	}

	public String fileUri() {
		if (isSDCardExist()) {
			File file = new File(FOLDER + FILE_NAME);
			return file.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * "mounted" is the value of Environment.MEDIA_MOUNTED, so any other state, read-only included,
	 * counts as absent.
	 */
	public static boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals("mounted");
	}
}
