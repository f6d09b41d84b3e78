/*
 * Settings screen that wires four rows to actions: the about row opens About, the update row asks
 * the Umeng update agent for a new version and reports the outcome itself, the weibo row shows the
 * waiting_update toast, and the feedback row opens the Umeng feedback screen. Each message shown
 * here goes through showToast.
 */
package com.selritra.daotachuanqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selritra.daotachuanqi.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends AbstractView {
	
	private static final String 	TAG = "SettingActivity";
	
	private RelativeLayout 			mWeiboRL, mUpdateRL, mFeedbackRL, mAboutRL;
	
	/**
	 * Set to this activity in onCreate so the anonymous listeners can use it as the Context.
	 */
	private SettingActivity 		mContext = null; 
	
	private Toast					mToast;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.setting_self);
		mWeiboRL = (RelativeLayout) findViewById(R.id.rl_weibo);
		mUpdateRL = (RelativeLayout) findViewById(R.id.rl_update);
		mFeedbackRL = (RelativeLayout) findViewById(R.id.rl_feedback);
		mAboutRL = (RelativeLayout) findViewById(R.id.rl_about);
		
		mAboutRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent();
				it.setClass(mContext, About.class);
				startActivity(it);
			}
		});
		mUpdateRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The check is started on the shared agent, whose auto-popup and listener settings
				// are then set for this screen.
				UmengUpdateAgent.update(mContext);
				// Auto-popup is off so the listener decides what appears: the update dialog for
				// status 0, a toast for 1 to 3, and nothing for any other status.
				UmengUpdateAgent.setUpdateAutoPopup(false);
	        	UmengUpdateAgent
	                    .setUpdateListener(new UmengUpdateListener() {
	                    @Override
	                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
	                        switch (updateStatus) {
	                        case 0: // has update
	                            UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
	                            break;
	                        case 1: // has no update
	                            showToast(R.string.update_noupdate);
	                            break;
	                        case 2: // none wifi
	                            showToast(R.string.update_wifi);
	                            break;
	                        case 3: // time out
	                            showToast(R.string.update_timeout);
	                            break;
	                        }
	                    }
				});
	        	
			}
		});
		mWeiboRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showToast(R.string.waiting_update);
			}
		});
		mFeedbackRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FeedbackAgent agent = new FeedbackAgent(mContext);
				agent.startFeedbackActivity();
			}
		});
	}

	public void showToast(int res){
		
		// A new toast is built on each call and the field keeps only the latest; its empty text is
		// replaced by the string resource before it is shown.
		mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		mToast.setText(res);
		mToast.show();
	}
}
