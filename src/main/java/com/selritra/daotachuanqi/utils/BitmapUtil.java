/*
 * Static helpers for short toasts, copying a stream to a file, size-limited bitmap decoding, and
 * the image loader's display options.
 */
package com.selritra.daotachuanqi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selritra.daotachuanqi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片和提示的工具方法
 */
public class BitmapUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** 把流写到文件 */
	public static void copy(InputStream is, File file) throws IOException {
		// The file is created or truncated. The input stream is left open for the caller, and the
		// output is closed even if a read or write fails.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} finally {
			fos.close();
		}
	}

	/** 按宽高缩放解码，解不出来返回 null */
	public static Bitmap getBitmapFromFileWithWandH(int w, int h, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while both sides still cover the target at the next step. 1600x1200
		// toward 400x300 gives sample 4, which decodes to 400x300.
		while (w > 0 && h > 0 && opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// A non-positive w or h skips both subsampling and scaling. Otherwise the result is scaled
		// to exactly w by h, whatever its aspect ratio.
		if (bitmap == null || w <= 0 || h <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** Universal Image Loader 的显示选项，地址为空时显示 blank */
	public static DisplayImageOptions getDisplayImageOptions() {
		// Builds a new options object on every call; RGB_565 uses two bytes per pixel instead of
		// four and keeps no alpha.
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.blank)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
