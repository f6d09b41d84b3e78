/*
 * Handles two post-screen broadcasts. One re-runs the image upload on the PostActivity. The other
 * toasts the returned message text, and when the code is post_newthread_succeed it also toasts
 * success and closes the screen.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.PostActivity;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.utils.BitmapUtil;

/**
 * The context must be a PostActivity.
 */
public class PostReceiver extends ActionReceiver {

	private static final String TAG = "PostReceiver";
	private PostActivity postActivity = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		postActivity = (PostActivity) context;
		String action = intent.getAction();
		if (action.equals("mfdaotachuanqiActionPostbbspictrue")) {
			postActivity.rePostImage();
		} else if (action.equals("mfdaotachuanqiActionPostBbsitem")) {
			String msg = intent.getStringExtra("messageval");
			String msgstr = intent.getStringExtra("messagestr");
			MyLog.d(TAG, "msg=" + msg + " msgstr=" + msgstr);
			BitmapUtil.showToast(postActivity, msgstr);
			// The message text has already been toasted in every case, so a success shows two
			// toasts in a row.
			if ("post_newthread_succeed".equals(msg)) {
				BitmapUtil.showToast(postActivity, R.string.post_bbs_sucess);
				postActivity.finish();
			}
		}
	}
}
