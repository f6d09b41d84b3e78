/*
 * Reads the youku_id extra and shows it in a WebView as a one-line HTML paragraph built from
 * inline data, so nothing is fetched for it.
 */
package com.selritra.daotachuanqi.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.selritra.daotachuanqi.R;

/**
 * 视频界面（extra youku_id）。视频服务在外面，这里拿不到：
 * 这个界面只是替身，显示请求的是哪个视频。
 */
public class VideoActivity extends AbstractView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video);
		String youkuId = getIntent().getStringExtra("youku_id");
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadData("<p>video: " + youkuId + "</p>", "text/html", "UTF-8");
	}
}
