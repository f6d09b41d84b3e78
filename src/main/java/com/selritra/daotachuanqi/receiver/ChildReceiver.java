/*
 * Delivers strategy child-list results to AllStrategyActivity. On failure the screen closes and a
 * fetch-failure toast shows; otherwise the list is set up for the type carried in the intent.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.AllStrategyActivity;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class ChildReceiver extends ActionReceiver {

	private static final String TAG = "CHildReceiver";
	private AllStrategyActivity allStrategyActivity = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		allStrategyActivity = (AllStrategyActivity) context;

		String action = intent.getAction();
		// A missing flag counts as success, so only an explicit false closes the screen.
		Boolean isSuccess = intent.getBooleanExtra(
				"target_http_fail_suc", true);
		// Falls back to type 1 when the sender leaves out "type".
		int type=intent.getIntExtra("type", 1);
		if ((action.equals(ActionType.ACTION_CHILD_REFRESH))) {
			MyLog.d(TAG, "refresh  child");
			if (!isSuccess) {
				allStrategyActivity.finish();
				BitmapUtil.showToast(allStrategyActivity, R.string.getdata_fail);
			} else {
				allStrategyActivity.setUpList(type);
			}
		}

	}
}
