/*
 * Handles the strategy refresh broadcast on HomeActivity. A broadcast flagged with the push
 * receiver's tag only updates the message count. Otherwise a failed fetch shows a toast and a
 * successful one refreshes the strategy view.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.HomeActivity;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.push.PushMessageReceiver;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class HomeActivityReceiver extends ActionReceiver {

	private static final String TAG = "HomeActivityReceiver";
	private HomeActivity homeActivity = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		homeActivity = (HomeActivity) context;
		String action = intent.getAction();
		Boolean isSuccess = intent.getBooleanExtra(
				"target_http_fail_suc", true);
		if ((action.equals(ActionType.ACTION_STRATEGY_REFRESH))) {
			MyLog.d(TAG, "refresh strategy");
			// Push broadcasts return here, so their success flag is never checked.
			if (intent.getBooleanExtra(PushMessageReceiver.TAG, false)) {
				homeActivity.setMessageCount();
				return;
			}
			// Unlike the child and grid receivers, a failure keeps the home screen open and only
			// shows the toast.
			if (!isSuccess) {
				BitmapUtil.showToast(homeActivity, R.string.getdata_fail);
			} else {
				homeActivity.refreshStrategy();
			}
		}
	}
}
