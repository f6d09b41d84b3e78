/*
 * Downloads one image url on a background thread and saves the response body to external storage,
 * under the MD5-encoded url in the same folder the image loader reads. It then decodes the saved
 * file and, back on the UI thread, sets it on the ImageView. Any exception from connecting,
 * copying or decoding is logged with the url and ends in a null result, which leaves the view
 * unchanged.
 */
package com.selritra.daotachuanqi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.selritra.daotachuanqi.log.MyLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LruImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

	private Fragment mContext;
	private ImageView mImageView;
	private File imagefile;
	private String imageUrl;
	public LruImageAsyncTask(Fragment context, ImageView imageView) {
		super();
		mContext = context;
		mImageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		// Only the first argument passed to execute is used.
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

			String filename = StringUtil.encodeByMD5(imageUrl);
			File imagefilePath = new File(
					Environment.getExternalStorageDirectory(),
					"mfdaotachuanqi/"
							+ "mfdaotachuanqi image");
			imagefile = new File(imagefilePath, filename);
			if (!imagefilePath.exists()) {
				imagefilePath.mkdirs();
			}
			BitmapUtil.copy(is, imagefile);
			// Decoding from the saved file means the image is on disk before it is shown, and it
			// is decoded at full size with no scaling.
			bitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
			
		} catch (Exception e) {
			MyLog.d(LruImageAsyncTask.class.getSimpleName(), imageUrl);
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			mImageView.setImageBitmap(result);
		} else {
			MyLog.d(LruImageAsyncTask.class.getSimpleName(), "result is null!");
		}
	}

}
