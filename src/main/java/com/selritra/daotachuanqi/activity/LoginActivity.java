/*
 * Login screen. The login button broadcasts the trimmed username and password, tagged
 * TYPE_POST_LOGIN, to this app's own package and then shows a cancelable progress dialog. A
 * receiver from ReceiverFactory listens for the post-login and network-fail actions from onCreate
 * until onDestroy. showToast and showDialog are public so code outside this activity can report
 * the result and hide the dialog. The register area opens RegisterActivity.
 */
package com.selritra.daotachuanqi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class LoginActivity extends AbstractView {
	private static final String TAG = "LoginActivity";
	private RelativeLayout mSelritra;
	private RelativeLayout mQQ;
	private RelativeLayout mWeibo;
	private RelativeLayout mLogin;
	private EditText mName;
	private EditText mPassword;

	private LoginActivity mContext = null;
	private ActionReceiver mReceiver = null;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.login);
		// Registered before the listeners are set, so the receiver is in place before any login
		// broadcast can be sent.
		registerReceivers();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Created once and reused. Because it is cancelable, the user can dismiss it with back
		// before any result arrives.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage(getString(R.string.in_the_login));
		mSelritra = (RelativeLayout) findViewById(R.id.register_selritra);
		mName = (EditText) findViewById(R.id.et_login_name);
		mPassword = (EditText) findViewById(R.id.et_login_password);
		mLogin = (RelativeLayout) findViewById(R.id.rl_login);
		mSelritra.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(mContext, RegisterActivity.class);
				startActivity(it);

			}
		});
		mLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed, and empty values are sent as they are because nothing
				// here checks them.
				String username = mName.getText().toString().trim();
				String password = mPassword.getText().toString().trim();
				Intent intent = new Intent("mfdaotachuanqiUIAction");
				// setPackage limits delivery to receivers in this app.
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_LOGIN);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				MyLog.d(TAG, "username=" + mName + " password=" + mPassword);
				mContext.sendBroadcast(intent);
				// The dialog stays up until showDialog(false) is called.
				showDialog(true);

			}
		});
	}

	@Override
	public void onDestroy() {
		MyLog.d(TAG, "onDestroy()!");
		// The receiver is unregistered before super.onDestroy, and the null check in
		// unregisterReceivers makes a second call do nothing.
		unregisterReceivers();
		super.onDestroy();

	}

	private void unregisterReceivers() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}

	}

	private void registerReceivers() {
		if (mReceiver == null)
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_GET_POST_LOGIN);
		IntentFilter filter = new IntentFilter(
				"mfdaotachuanqiActionNetworkFail");
		filter.addAction("mfdaotachuanqiActionPostLogin");
		mContext.registerReceiver(mReceiver, filter);

	}

	public void showToast(String msg){
		BitmapUtil.showToast(mContext, msg);
	}

	/**
	 * true shows the shared progress dialog and false dismisses it.
	 */
	public void showDialog(boolean isShow){
		if (isShow) {
			dialog.show();
		}else{
			dialog.dismiss();
		}
	}



}
