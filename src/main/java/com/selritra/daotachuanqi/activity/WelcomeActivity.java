/*
 * Startup screen. It starts SelritraService, initialises the global image loader at most once and
 * animates the welcome image. After WELCOME_TIME milliseconds it reads and clears a first-launch
 * flag in the PrefName preferences to pick the next screen, then finishes itself.
 */
package com.selritra.daotachuanqi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.service.SelritraService;
import com.selritra.daotachuanqi.utils.BitmapUtil;
import com.selritra.daotachuanqi.utils.Key;

/**
 * 启动界面：启动服务，初始化图片加载器，显示欢迎图，
 * 第一次启动进入介绍页 FeatureIntroView，以后进入首页 HomeActivity
 */
public class WelcomeActivity extends AbstractView {

	/** 欢迎图显示的时间 */
	public static final int WELCOME_TIME = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomelogo);
		startService(new Intent(this, SelritraService.class));
		// The loader is a process-wide singleton, so this check skips a second init when the
		// screen is created again in the same process.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
					.defaultDisplayImageOptions(BitmapUtil.getDisplayImageOptions()).build());
		}
		findViewById(R.id.welcomebg).startAnimation(AnimationUtils.loadAnimation(this, R.anim.welcome_animation));

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferences prefs = getSharedPreferences("PrefName", MODE_PRIVATE);
				boolean first = prefs.getBoolean(Key.IS_FIRST_LOGIN, true);
				// The flag is written as false before navigating, so only the very first run
				// reaches FeatureIntroView. The value read before the write is the one that
				// decides.
				prefs.edit().putBoolean(Key.IS_FIRST_LOGIN, false).commit();
				startActivity(new Intent(WelcomeActivity.this, first ? FeatureIntroView.class : HomeActivity.class));
				// finish removes the welcome screen, so Back from the next screen does not return
				// to it.
				finish();
			}
		}, WELCOME_TIME);
	}
}
