/*
 * Listens for the portrait upload action on SelfMessageActivity and only writes a debug entry. The
 * toast for the same action is shown by ChangePassWordReceiver.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.activity.SelfMessageActivity;
import com.selritra.daotachuanqi.log.MyLog;

public class HeadSculptureReceiver extends ActionReceiver {

	private static final String TAG = "HeadSculptureReceiver";
	private SelfMessageActivity selfMessageActivity;

	@Override
	public void onReceive(Context context, Intent intent) {
		selfMessageActivity = (SelfMessageActivity) context;
		String action = intent.getAction();
		if (action.equals(ActionType.ACTION_POST_IMAGE)) {
				MyLog.d(TAG, "ACTION_POST_REFRESH");

		}
	}
}
