package com.zendalix.sdk.http;

import com.zendalix.sdk.activities.WebAppInterface;

public class WebViewLoaderJsListener implements WebAppInterface.OnLoadListener {
	final WebViewLoader loader;

	public WebViewLoaderJsListener(WebViewLoader loader) {
		this.loader = loader;
	}

	// Reports the load when the page signals it from JavaScript
	@Override
	public final void onLoad() {
		if (loader.waitForJs && loader.listener != null) {
			loader.listener.onLoad();
		}
	}
}
