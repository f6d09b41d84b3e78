/*
 * Logs the target_url extra and loads that address in the screen's WebView.
 */
package com.selritra.daotachuanqi.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selritra.daotachuanqi.R;
import com.selritra.daotachuanqi.log.MyLog;

/**
 * 网页界面：加载 extra target_url
 */
public class WebPageView extends AbstractView {

	private static final String TAG = "WebPageView";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		String url = getIntent().getStringExtra("target_url");
		MyLog.d(TAG, "url=" + url);
		WebView webView = (WebView) findViewById(R.id.webview_page);
		// With a WebViewClient set, links clicked in the page open inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
