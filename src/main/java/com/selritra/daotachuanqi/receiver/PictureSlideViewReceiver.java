/*
 * Fills PictureSlideView with fetched data on the slide refresh broadcast, or finishes it with a
 * fetch-failure toast when the success flag is false.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.PictureSlideView;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class PictureSlideViewReceiver extends ActionReceiver {

	private static final String TAG = "PictureSlideViewReceiver";
	private PictureSlideView pictureSlideView;

	@Override
	public void onReceive(Context context, Intent intent) {

		pictureSlideView = (PictureSlideView) context;
		String action = intent.getAction();
		// A missing flag reads as true, so only an explicit failure closes the view.
		Boolean isSuccess = intent.getBooleanExtra(
				"target_http_fail_suc", true);

		
		if (action.equals(ActionType.ACTION_GET_PICTURE_SLIDE_REFRESH)) {
			
			if (!isSuccess) {
				pictureSlideView.finish();
				BitmapUtil.showToast(pictureSlideView, R.string.getdata_fail);
			} else {
				pictureSlideView.refreshGetList();
			}
			// Logged after either outcome, success or failure.
			MyLog.d(TAG, "ACTION_GET_PICTURESLIDE");
		}

	}
}
