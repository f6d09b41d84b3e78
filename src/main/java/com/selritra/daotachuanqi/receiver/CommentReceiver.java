/*
 * Routes two broadcasts to CommentActivity: the post refresh action refills its data and the get
 * refresh action reloads its list. No extras are read.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.activity.CommentActivity;
import com.selritra.daotachuanqi.log.MyLog;

public class CommentReceiver extends ActionReceiver {

	private static final String TAG = "CommentReceiver";
	private CommentActivity commentActivity;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Requires registration from a CommentActivity, or the cast throws.
		commentActivity = (CommentActivity) context;
		String action = intent.getAction();
		if (action.equals(ActionType.ACTION_POST_REFRESH)) {
			commentActivity.fillData();
			MyLog.d(TAG, "ACTION_POST_REFRESH");
		} else if (action.equals(ActionType.ACTION_GET_REFRESH)) {
			commentActivity.refreshGetList();

			MyLog.d(TAG, "ACTION_GET_REFRESH");
		}

	}
}
