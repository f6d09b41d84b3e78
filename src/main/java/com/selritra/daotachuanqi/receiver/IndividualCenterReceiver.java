/*
 * Handles the individual center broadcast. A push-tagged one only updates the message count;
 * otherwise the "http_fail_suc" flag in the extras chooses between refreshing the grid and showing
 * a fetch-failure toast.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.IndividualCenterActivity;
import com.selritra.daotachuanqi.push.PushMessageReceiver;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class IndividualCenterReceiver extends ActionReceiver {

	private static final String TAG = "IndividualCenterReceiver";
	private IndividualCenterActivity individualCenterActivity;

	@Override
	public void onReceive(Context context, Intent intent) {

		individualCenterActivity = (IndividualCenterActivity) context;
		String action = intent.getAction();
		if (action.equals(ActionType.ACTION_REPLY_INDIVIDUAL_CENTER)) {
			if (intent.getBooleanExtra(PushMessageReceiver.TAG, false)) {
				individualCenterActivity.setMessageCount();
				return;
			}
			Bundle bundle = intent.getExtras();
			// Bundle.getBoolean defaults to false, so a missing flag counts as failure here,
			// unlike the receivers that read "target_http_fail_suc" with a default of true;
			// getExtras must return a bundle for this line to work.
			boolean status = bundle.getBoolean("http_fail_suc");
			if (status) {
				individualCenterActivity.refreshGridView();
			} else {
				BitmapUtil.showToast(context, R.string.getdata_fail);
			}
		}

	}

}
