/*
 * Shows the image for a url in an ImageView by trying the given LruCache first, then a file in the
 * app's external-storage image folder, and only then a background download. The file is named by
 * StringUtil.encodeByMD5 of the url, the same name LruImageAsyncTaskForActivity saves to, so a
 * finished download is read from disk on a later call. A static map shared by all calls records
 * each file path whose download has already been started. Bitmaps decoded from disk are put into
 * the cache here, while downloaded ones are set on the view by the task itself.
 */
package com.selritra.daotachuanqi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.selritra.daotachuanqi.log.MyLog;

import java.io.File;
import java.util.HashMap;

public class LruCacheImageViewLoaderForActivity {
	/**
	 * 每个url的图片第一次去下载时先put到这个map中，如果ui线程对它执行了get当前url的图片，那么该url的图片就不需要再去下载
	 */
	private static HashMap<String, Boolean> url_already_in_download = new HashMap<String, Boolean>();

	public static void loadImage(Activity mContext, ImageView mImageView,
			String imageUrl, LruCache<String, Bitmap> bitmapCache,
			Bitmap defaultBitmap, int w, int h) {
		// A null or empty url shows defaultBitmap and touches no cache or file.
		if (imageUrl != null && !"".equals(imageUrl)) {
			MyLog.d(LruCacheImageViewLoaderForActivity.class.getSimpleName(),
					"  imageUrl="
							+ imageUrl);
			// The cache is keyed by the raw url string, while the download map below is keyed by
			// the file path.
			Bitmap bitmap = bitmapCache.get(imageUrl);// 提高变量引用bitmap,让后续资源利用
			/**
			 * 如果bitmapCache的存在这个资源，但是这个资源在回收站中，就直接重新去下载
			 */
			if (bitmap != null && !bitmap.isRecycled()) {
				mImageView.setImageBitmap(bitmap);
				MyLog.d(LruCacheImageViewLoaderForActivity.class
						.getSimpleName(), "use bitmapcache");
			} else {
				File imagefilePath = new File(
						Environment.getExternalStorageDirectory(),
						"mfdaotachuanqi/"
								+ "mfdaotachuanqi image");
				// Putting the url through MD5 gives a file name with no path separators or query
				// characters, and the same url always maps to the same file.
				String filename = StringUtil.encodeByMD5(imageUrl);

				if (!imagefilePath.exists()) {
					imagefilePath.mkdirs();
				}
				File imagefile = new File(imagefilePath, filename);
				// 本地已存在
				if (imagefile.exists()) {
					// The file is decoded to fit the requested w and h before it goes on the view
					// and into the cache.
					Bitmap mBitmap = BitmapUtil.getBitmapFromFileWithWandH(w,
							h, imagefile.getAbsolutePath());
					// A null decode, such as from a partly written file, falls through to a fresh
					// download, but only when none is recorded yet for this path.
					if (mBitmap != null) {
						MyLog.d(
								LruCacheImageViewLoaderForActivity.class
										.getSimpleName(),
								"LOCALDATA  imagefilepath ="
										+ imagefile.getAbsolutePath());
						mImageView.setImageBitmap(mBitmap);
						bitmapCache.put(imageUrl, mBitmap);
					} else {
						if (!url_already_in_download.containsKey(imagefile
								.getAbsolutePath())) {
							MyLog.d(
									LruCacheImageViewLoaderForActivity.class
											.getSimpleName(), "download~~~~~1");
							new LruImageAsyncTaskForActivity(mContext,
									mImageView, bitmapCache, w, h)
									.execute(imageUrl);
							// Once a path is recorded here, later calls for the same url start no
							// new task, even if the earlier one failed.
							url_already_in_download.put(
									imagefile.getAbsolutePath(), true);
						}
					}
				} else {
					if (!url_already_in_download.containsKey(imagefile
							.getAbsolutePath())) {
						// 本地不存在，通过网络下载！
						MyLog.d(LruCacheImageViewLoaderForActivity.class
								.getSimpleName(), "download~~~~~2");
						new LruImageAsyncTaskForActivity(mContext, mImageView,
								bitmapCache, w, h).execute(imageUrl);
						url_already_in_download.put(
								imagefile.getAbsolutePath(), true);
					}
				}
			}
		} else {
			mImageView.setImageBitmap(defaultBitmap);
		}
	}

}
