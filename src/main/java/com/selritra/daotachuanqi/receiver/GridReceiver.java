/*
 * Sets up NoChildListActivity's grid when the grid refresh broadcast reports success, and
 * otherwise finishes the activity and shows the fetch-failure toast.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.NoChildListActivity;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class GridReceiver extends ActionReceiver {

	private static final String TAG = "GridReceiver";
	private NoChildListActivity noChildListActivity = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		noChildListActivity = (NoChildListActivity) context;
		String action = intent.getAction();
		// A missing flag reads as true, so only an explicit failure closes the screen.
		Boolean isSuccess = intent.getBooleanExtra(
				"target_http_fail_suc", true);
		if ((action.equals(ActionType.ACTION_GRID_REFRESH))) {
			MyLog.d(TAG, "refresh  grid");
			if (!isSuccess) {
				noChildListActivity.finish();
				BitmapUtil.showToast(noChildListActivity, R.string.getdata_fail);
			} else {
				noChildListActivity.setupGrid();
			}
		}
	}
}
