/*
 * Opens one web page inside the app's title-bar layout, taking the address from the bundle's "url"
 * and the caption from "title". initVariable binds the title, progress bar and WebView, which
 * initContent then configures and loads, so it must run first. The page is shown with JavaScript
 * on, and the progress bar follows the load.
 */
package com.melvilio.apps.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.apps.basic.BasicActivity;

/**
 * 网页展示，显示 extras 中 "url" 的页面，标题栏显示 "title"。
 */
public class WebActivity extends BasicActivity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before init, since the lookups in initVariable search this view
		// tree.
		setContentView(R.layout.home_web_layout);
		init();
	}

	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.title_back_ib);
		title = (TextView) findViewById(R.id.title_mid_tv);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.webView);
	}

	/**
	 * The annotation only silences the lint warning about enabling JavaScript; it has no runtime
	 * effect.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initContent() {
		title.setText(bundle.getString("title"));
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// This encoding applies to pages that declare none of their own.
		ws.setDefaultTextEncodingName("utf-8");
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar hides only when progress reports 100; any lower value shows it again, so
				// a later navigation brings it back.
				progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		// Loading comes after both clients are set, so in-page navigation and progress updates
		// apply from the first request.
		webView.loadUrl(bundle.getString("url"));
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
}
