/*
 * Handles the registration reply broadcast inside the register screen: it reads a result code and
 * message from the intent, then either closes the screen with a success toast or shows an error.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.RegisterActivity;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class RegisterReceiver extends ActionReceiver {
	private static final String TAG = "RegisterReceiver";

	private RegisterActivity registerActivity;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver must be registered by a RegisterActivity, or this cast throws.
		registerActivity = (RegisterActivity) context;// Activity context conversion

		String action = intent.getAction();
		// A missing code extra defaults to 1, so it is handled as a success.
		int code = intent.getIntExtra("code", 1);
		String msg = intent.getStringExtra("msg");

		MyLog.d(TAG, "code=" + code + "  " + "msg=" + msg);
		if (action.equals("mfdaotachuanqiActionPostRegister")) {// Registration Event
			if (code == 1) {
				registerActivity.finish();
				BitmapUtil.showToast(registerActivity,
						R.string.register_sucess);
			} else {
				// Code 0 shows the server's own message and code 2 a fixed network-error toast;
				// any other code is ignored.
				if (code == 0) {
					registerActivity.showToast(msg);
				} else if (code == 2) {
					BitmapUtil.showToast(registerActivity, "网络不好,请稍后再试。");
				}
			}
		}
	}

}
