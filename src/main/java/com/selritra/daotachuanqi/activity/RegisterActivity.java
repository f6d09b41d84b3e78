/*
 * Collects a username, email, password and confirmation, and on the login button broadcasts a
 * register request inside the app. Only the two password fields are checked here, and only for
 * emptiness; the name and email go out as typed. A receiver from ReceiverFactory is registered in
 * onCreate and removed in onDestroy to hear network failure and the register result. registerSuc
 * opens the login screen.
 */
package com.selritra.daotachuanqi.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;
import com.selritra.daotachuanqi.receiver.ActionReceiver;
import com.selritra.daotachuanqi.receiver.ActionType;
import com.selritra.daotachuanqi.receiver.ReceiverFactory;
import com.selritra.daotachuanqi.receiver.UIActionReceiver;
import com.selritra.daotachuanqi.utils.BitmapUtil;

public class RegisterActivity extends AbstractView {
	private static final String TAG = "RegisterActivity";
	private RegisterActivity mContext = null;
	private EditText mRgName;
	private EditText mRgEmail;
	private EditText mRgPassword;
	private EditText mRePassword;
	private TextView mLogin;
	private TextView mCancel;
	private String mName;
	private String mEmail;
	private String mPassword;
	private String mRPassword;
	private ActionReceiver mReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.register);
		mRgName = (EditText) findViewById(R.id.et_register_name);
		mRgEmail = (EditText) findViewById(R.id.et_register_email);
		mRgPassword = (EditText) findViewById(R.id.et_register_password);
		mRePassword = (EditText) findViewById(R.id.et_register_repassword);
		mLogin = (TextView) findViewById(R.id.tv_login);
		mCancel = (TextView) findViewById(R.id.tv_cancel);
		registerReceivers();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mName = mRgName.getText().toString().trim();
				mEmail = mRgEmail.getText().toString().trim();
				mPassword = mRgPassword.getText().toString().trim();
				mRPassword = mRePassword.getText().toString().trim();
				// Trimmed passwords are tested for emptiness only. The two are not compared here;
				// both are sent, as password and cpassword.
				if (TextUtils.isEmpty(mPassword)
						|| TextUtils.isEmpty(mRPassword)) {
					showToast(getString(R.string.no_pwd_msg));
				} else {
					// This asks the receiver of mfdaotachuanqiUIAction in this package to
					// register with the given fields. setPackage keeps the broadcast inside this
					// app.
					Intent intent = new Intent("mfdaotachuanqiUIAction");
					intent.setPackage(mContext.getPackageName());
					intent.putExtra("ActionType", UIActionReceiver.TYPE_POST_REGISTER);
					intent.putExtra("username",mName);
					intent.putExtra("password", mPassword);
					intent.putExtra("cpassword",mRPassword);
					intent.putExtra("email",mEmail);
					MyLog.d(TAG, "username=" + mName+" email="+mEmail);
					mContext.sendBroadcast(intent);
				}
			}
		});
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public void onDestroy() {
		MyLog.d(TAG, "onDestroy()!");
		unregisterReceivers();
		super.onDestroy();
	}

	private void unregisterReceivers() {
		// The null check makes a second call do nothing. Clearing the field lets registerReceivers
		// create a fresh receiver later.
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private void registerReceivers() {
		// A receiver is created only when none exists, but the filter is registered on every call.
		if (mReceiver == null) {
			// This screen's receiver listens for network failure and the register result.
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_GET_POST_REGISTER);
		}
		IntentFilter filter = new IntentFilter("mfdaotachuanqiActionNetworkFail");
		filter.addAction("mfdaotachuanqiActionPostRegister");
		mContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * Starts the login screen without finishing this one, so the register screen stays below it on
	 * the back stack.
	 */
	public void registerSuc() {
		Intent it = new Intent(mContext,
				LoginActivity.class);
		startActivity(it);
	}

	/**
	 * Shows the message through BitmapUtil using this activity as the context.
	 */
	public void showToast(String msg) {
		BitmapUtil.showToast(mContext, msg);
	}
}
