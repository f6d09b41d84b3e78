/*
 * Shows an image for a URL in an ImageView by trying sources in turn. An empty URL gets the
 * default bitmap. Otherwise the code tries the given LruCache, then a file decoded from external
 * storage, and last a background download task. Files are named by the MD5 of the URL. A static
 * map keyed by file path keeps a second task from starting for a path already handed to one.
 */
package com.selritra.daotachuanqi.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.selritra.daotachuanqi.log.MyLog;

import java.io.File;
import java.util.HashMap;

public class LruCacheImageViewLoader {

    /**
     * Shared by every call. Entries are only added, so once a task starts for a path, later calls
     * for that path start none and leave the view unchanged.
     */
    private static HashMap<String, Boolean> urlAlreadyInDownload = new HashMap<String, Boolean>();

    public static void loadImage(Fragment mContext, ImageView mImageView, String imageUrl, LruCache<String, Bitmap> cache, Bitmap defaultBitmap, int w, int h) {
        if ( null == imageUrl || "".equals(imageUrl)) {
            mImageView.setImageBitmap(defaultBitmap);
        } else {
            Bitmap bitmapRef = cache.get(imageUrl);
            // A recycled bitmap counts as a miss, and the code then looks on disk.
            if (null != bitmapRef && !bitmapRef.isRecycled()) {
                mImageView.setImageBitmap(bitmapRef);
                MyLog.d("LruCacheImageViewLoader", "use bitmapcache");
            } else {
                // mkdirs also creates any missing parent folder before the file path is built from
                // it.
                File path = new File(Environment.getExternalStorageDirectory(), "mfdaotachuanqi/mfdaotachuanqi image");
                String md5 = StringUtil.encodeByMD5(imageUrl);
                if (!path.exists()){
                    path.mkdirs();
                }
                File imagefile = new File(path, md5);

                if (imagefile.exists()) {
                    Bitmap bitmap = BitmapUtil.getBitmapFromFileWithWandH(w, h, imagefile.getAbsolutePath());
                    // A null decode result is handled like a missing file and leads to a download.
                    if (bitmap != null) {
                    	MyLog.d("LruCacheImageViewLoader", "LOCALDATA   imagepath= "+imagefile.getAbsolutePath());
                        mImageView.setImageBitmap(bitmap);
                        // Only bitmaps decoded from disk are put into the cache here, under the
                        // URL as key.
                        cache.put(imageUrl, bitmap);
                    }else {
						if (!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())) {
							MyLog.d("LruCacheImageViewLoader", "download~~~~~1");
							new LruImageAsyncTask(mContext, mImageView)
									.execute(imageUrl);
							// The map key is the file path, not the URL, matching the check in the
							// branch below.
							urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
						}
					}
                }else {
                	if (!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())) {
                	MyLog.d("LruCacheImageViewLoader", "download~~~~~2");
					new LruImageAsyncTask(mContext, mImageView).execute(imageUrl);
					urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);}
				}

            }
        }
    }
}
