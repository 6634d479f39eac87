/*
 * Image file helpers. They resolve a gallery Uri to a file path, shrink an image file into a new
 * JPEG, write bitmaps to files or bytes, download a bitmap over HTTP, and save into the system
 * gallery. Files are written into the directory from imageDir, which Utils also uses, and
 * ImageOperateHead reuses revition with another size limit. Failures are mostly printed and
 * reported as null; revition throws IOException instead.
 */
package com.obbero.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片处理：取路径、压缩、保存
 */
public class ImageOperate {

	/** 压缩后图片的最大边长 */
	private static final int MAX_SIZE = 1000;

	/**
	 * 图片保存目录：有SD卡时在SD卡的yitu目录，否则在应用目录
	 */
	static File imageDir(Context context) {
		File dir;
		// External storage when it is mounted, otherwise the app's internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "yitu");
		} else {
			dir = new File(context.getFilesDir(), "yitu");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 由content或file的Uri得到图片文件路径，找不到时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		// Document Uris are checked first because they also carry the content scheme and need the
		// id-based lookup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			return getDocumentPath(context, uri);
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 4.4以上相册返回的文档Uri
	 */
	@TargetApi(19)
	private static String getDocumentPath(Context context, Uri uri) {
		// Document ids have the form type:id, e.g. "image:42" splits into "image" and "42".
		String[] split = DocumentsContract.getDocumentId(uri).split(":");
		if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
			// Only the primary volume is mapped directly; other ids fall through to the query at
			// the end.
			if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
		} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
			Uri contentUri;
			if ("video".equals(split[0])) {
				contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			} else if ("audio".equals(split[0])) {
				contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			} else {
				contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			// The last element of the id is the media row id, matched against _ID.
			return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
					new String[] { split[split.length - 1] });
		}
		// Other providers, or an unmapped external-storage id, are queried for the data column of
		// the Uri itself.
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row is read.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in every case, including after the return inside try.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 把图片缩小到边长不超过1000再存成新文件
	 * 
	 * @return 新文件的路径
	 */
	public static String revitionImageSize(String path, Context context) throws IOException {
		return revition(path, context, MAX_SIZE);
	}

	/**
	 * 缩小图片直到宽高都不超过maxSize（先按2的倍数抽样读入，再缩放），存为jpg，返回新文件路径；
	 * 读不出图片时抛IOException
	 */
	static String revition(String path, Context context, int maxSize) throws IOException {
		// Null, missing or directory paths are rejected before any decoding.
		if (path == null || !new File(path).isFile()) {
			throw new IOException("no image file " + path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("cannot read image " + path);
		}
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Doubles while the halved long side stays at or above maxSize. E.g. with 4000 px and max
		// 1000: 2000 gives 2, 1000 gives 4, 500 stops, so the sample size is 4. A 3000 px side
		// stops at 2 (1500 px).
		while (longSide / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("cannot decode image " + path);
		}
		int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Handles what sampling leaves over the limit. E.g. 1500x1125 gives scale 0.667 and
		// 1000x750.
		if (decodedLong > maxSize) {
			float scale = (float) maxSize / decodedLong;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// The unscaled bitmap is freed once the scaled copy exists.
			bitmap.recycle();
			bitmap = scaled;
		}
		// createTempFile picks a unique name, so repeated calls do not overwrite each other.
		File file = File.createTempFile("revition_", ".jpg", imageDir(context));
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} finally {
			fos.close();
			// The bitmap is recycled even if compress throws; callers get only the path.
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 保存Bitmap到本地文件
	 * 
	 * @return 文件路径，建不了文件时为null
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		File file = null;
		FileOutputStream fos = null;
		try {
			// Quality 100, unlike the 90 used by revition.
			file = File.createTempFile("bitmap_", ".jpg", imageDir(context));
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null only when the temp file could not be created.
		return file == null ? null : file.getAbsolutePath();
	}

	/**
	 * Bitmap转字节数组
	 * 
	 * @param format
	 *            "png"存为png，其他存为jpg
	 */
	public static byte[] getBitmapByte(Bitmap bitmap, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compared ignoring case; null or any other value gives JPEG.
		if ("png".equalsIgnoreCase(format)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} else {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return out.toByteArray();
	}

	/**
	 * 下载网络图片，失败返回null（不要在主线程调用）
	 */
	public static Bitmap loadBitmapFromUrl(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 8 s each for connecting and for reading.
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			conn.setDoInput(true);
			is = conn.getInputStream();
			// decodeStream returns null when the data is not a decodable image.
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			// Any failure, such as a malformed URL or an HTTP error status, gives null.
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 保存图片到本地并加入系统相册
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// The current time in milliseconds names the file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(imageDir(context), fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// Returns before the scanner broadcast, so no gallery entry is requested when writing
			// failed.
			return;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 通知图库刷新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
