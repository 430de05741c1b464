package com.meldato.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Full-screen dialog holding one WebView with JavaScript on, loading the given url.
 */
public class WebviewDialog extends Dialog {

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	public WebviewDialog(Activity act, String url) {
		super(act, android.R.style.Theme_NoTitleBar_Fullscreen);
		mWebView = new WebView(act);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		mWebView.loadUrl(url);
	}

	public void enableAnimation(boolean enable) {
		getWindow().setWindowAnimations(enable ? android.R.style.Animation_Dialog : 0);
	}

	/**
	 * Runs a "javascript:" url in the page.
	 */
	public void javaTojs(String js) {
		mWebView.loadUrl(js);
	}
}
