/*
 * Activity form of the download task, started by LruCacheImageViewLoaderForActivity when neither
 * the cache nor a readable local file has the image. It fetches the url over HTTP, writes the body
 * to the shared image folder under the MD5-encoded url, decodes that file and sets it on the
 * ImageView on the UI thread. Failures return null and leave the view as it was.
 */
package com.selritra.daotachuanqi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.selritra.daotachuanqi.log.MyLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LruImageAsyncTaskForActivity extends AsyncTask<String, Void, Bitmap> {

	private Activity mContext;
	private ImageView mImageView;
	private File imagefile;
	private String imageUrl;
	private int w;
	private int h;
	public LruImageAsyncTaskForActivity(Activity context, ImageView imageView,LruCache<String, Bitmap> bitmapCache, int w, int h) {
		super();
		mContext = context;
		mImageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		imageUrl = params[0];
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setAllowUserInteraction(false);
			con.setInstanceFollowRedirects(true);
			con.setRequestMethod("GET");
			con.connect();
			is = con.getInputStream();
			// The file name matches the loader's, so the next loadImage call for this url finds
			// the file and decodes it at the requested size.
			String filename = StringUtil.encodeByMD5(imageUrl);
			File imagefilePath = new File(Environment.getExternalStorageDirectory(),"mfdaotachuanqi/" + "mfdaotachuanqi image");
			imagefile = new File(imagefilePath, filename);
			if (!imagefilePath.exists()) {
				imagefilePath.mkdirs();
			}
			BitmapUtil.copy(is, imagefile);
			bitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
		} catch (Exception e) {
			// The url is logged under LruImageAsyncTask's tag, so failures from both tasks appear
			// under one tag.
			MyLog.d(LruImageAsyncTask.class.getSimpleName(), imageUrl);
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Logs true when the download or decode failed.
		MyLog.d("LruImageAsyncTaskForAcitivity", "result="+(result==null));
		if (result != null) {
			mImageView.setImageBitmap(result);
		}
	}

}
