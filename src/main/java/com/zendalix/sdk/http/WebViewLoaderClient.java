package com.zendalix.sdk.http;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewLoaderClient extends WebViewClient {
	final WebViewLoader loader;

	public WebViewLoaderClient(WebViewLoader loader) {
		this.loader = loader;
	}

	// Reports the load once the page has finished, unless JavaScript reports it
	@Override
	public void onPageFinished(WebView view, String url) {
		if (!loader.waitForJs && loader.listener != null) {
			loader.listener.onLoad();
		}
	}
}
