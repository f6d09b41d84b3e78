/*
 * Shows the about screen from R.layout.about and gives each of its two image views a click
 * listener whose body is empty.
 */
package com.selritra.daotachuanqi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selritra.daotachuanqi.R;

public class About extends AbstractView {

	private static final String TAG="About";
	private About mContext = null;
	private ImageView mWeibo;
	private ImageView mWeixin;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;	
		setContentView(R.layout.about);
		// Both views are looked up after setContentView, because findViewById returns null before
		// a layout has been set.
		mWeibo=(ImageView) findViewById(R.id.sina_care);
		mWeixin=(ImageView) findViewById(R.id.weixin_care);
		mWeibo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}});
		mWeixin.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}});
	}
}
