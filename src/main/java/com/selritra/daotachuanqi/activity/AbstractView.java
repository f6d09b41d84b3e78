package com.selritra.daotachuanqi.activity;

import android.app.Activity;

/**
 * 所有界面的基类。onCreate 不设置内容，子类自己 setContentView
 * （PictureSlideView 在 super.onCreate 之后还要 requestWindowFeature）。
 */
public abstract class AbstractView extends Activity {

}
