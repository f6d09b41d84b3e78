/*
 * Shows the result of account updates on SelfMessageActivity. Password change, portrait upload and
 * user info upload each arrive as a broadcast with an int code and a message. For all three, code
 * 1 shows that action's success string, code 2 a fixed network-problem text, and any other code
 * the message sent with the broadcast.
 */
package com.selritra.daotachuanqi.receiver;

import android.content.Context;
import android.content.Intent;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.activity.SelfMessageActivity;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class ChangePassWordReceiver extends ActionReceiver {

	private static final String TAG = "ChangePassWordReceiver";
	private SelfMessageActivity selfmessageActivity;
	/**
	 * Kept in fields, but each matching broadcast overwrites them before use.
	 */
	private int code;
	private String msg;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Requires registration from a SelfMessageActivity, or the cast throws.
		selfmessageActivity = (SelfMessageActivity) context;
		String action = intent.getAction();
		if (action.equals(ActionType.ACTION_POST_CHANGE_PASSWORD)) {


			// A missing "code" extra defaults to 1, so a broadcast without it is reported as
			// success.
			code = intent.getIntExtra("code", 1);
			msg = intent.getStringExtra("msg");
			MyLog.d(TAG, "code=" + code + "  msg=" + msg);
			if (code == 1) {
				BitmapUtil.showToast(selfmessageActivity,
						R.string.change_password_sucess);
			} else if (code == 2) {
				// should display network status here
				BitmapUtil.showToast(selfmessageActivity, "网络不好,请稍后再试。");
			} else {
				// should display server message here
				BitmapUtil.showToast(selfmessageActivity, msg);
			}

		} else if (action.equals(ActionType.ACTION_POST_IMAGE)) {

			
			// Same code handling as the password branch, with the portrait success string.
			code = intent.getIntExtra("code", 1);
			msg = intent.getStringExtra("msg");
			MyLog.d(TAG, "code=" + code + "  msg=" + msg);
			if (code == 1) {
				BitmapUtil.showToast(selfmessageActivity,
						R.string.post_portrait_sucess);
			} else if (code == 2) {
				// should display network status here
				BitmapUtil.showToast(selfmessageActivity, "网络不好,请稍后再试。");
			} else {
				// should display server message here
				BitmapUtil.showToast(selfmessageActivity, msg);
			}
		} else if (action.equals(ActionType.ACTION_USERINFO_UPLOAD)) {

			
			// Same code handling again, with the user info success string.
			code = intent.getIntExtra("code", 1);
			msg = intent.getStringExtra("msg");
			MyLog.d(TAG, "code=" + code + "  msg=" + msg);
			if (code == 1) {
				BitmapUtil.showToast(selfmessageActivity,
						R.string.userinfo_sucess);
			} else if (code == 2) {
				// should display network status here
				BitmapUtil.showToast(selfmessageActivity, "网络不好,请稍后再试。");
			} else {
				// should display server message here
				BitmapUtil.showToast(selfmessageActivity, msg);
			}
		}

	}
}
