/*
 * Holds one page load's WebView, context, JavaScript bridge and callback; waitForJs picks whether
 * page-finished or a JavaScript signal calls the callback.
 */
package com.zendalix.sdk.http;

import android.content.Context;
import android.webkit.WebView;

import com.zendalix.sdk.activities.WebAppInterface;

public class WebViewLoader {

	public WebView webView;
	public Context context;
	boolean waitForJs = false;
	OnLoadListener listener = null;
	public WebAppInterface appInterface;

	public WebViewLoader(Context context, boolean waitForJs, OnLoadListener listener) {
		this.context = context;
		this.waitForJs = waitForJs;
		this.listener = listener;
	}

	public final void setContext(Context context)
	{
		// Changes only the bridge's context; appInterface must already be set.
		appInterface.context = context;
	}

	public interface OnLoadListener {
		public void onLoad();
	}
}
