/*
 * Shows the login result on LoginActivity. Code 1 closes the screen and shows success, code 2
 * hides the dialog and shows the network text, and any other code hides the dialog and shows the
 * server message.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.LoginActivity;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class LoginReceiver extends ActionReceiver {

	private static final String TAG = "LoginReceiver";
	private LoginActivity loginActivity;

	@Override
	public void onReceive(Context context, Intent intent) {

		loginActivity = (LoginActivity) context;
		String action = intent.getAction();
		// Extras are read before the action check; a missing code defaults to 1 and is handled as
		// a successful login.
		int code = intent.getIntExtra("code", 1);
		String msg = intent.getStringExtra("msg");
		MyLog.d(TAG, "code=" + code + "  msg=" + msg);
		if (action.equals(ActionType.ACTION_POST_LOGIN)) {

			if (code==1) {
				loginActivity.finish();
				BitmapUtil.showToast(loginActivity, R.string.login_sucess);
			} else if (code==2) {
				loginActivity.showDialog(false);
				BitmapUtil.showToast(loginActivity, "网络不好,请稍后再试。");
			} else {
				loginActivity.showDialog(false);
				BitmapUtil.showToast(loginActivity, msg);
			}

		}
	}
}
