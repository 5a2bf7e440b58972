/*
 * Loads a message's HTML into an off-screen WebView on the main thread and, once it reports
 * loaded, opens it in FloatingWindow as a service or in PlacementActivity. show copies the display
 * options into a static intent, then posts a runnable that destroys any earlier loader's WebView,
 * builds a new WebViewLoader and loads the HTML. The load signal comes from page-finished or, when
 * waitForJS is 1, from the page's JavaScript bridge. Static fields carry state from show to the
 * runnable, so a later show replaces the earlier one.
 */
package com.zendalix.sdk.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zendalix.sdk.activities.FloatingWindow;
import com.zendalix.sdk.activities.PlacementActivity;
import com.zendalix.sdk.activities.WebAppInterface;
import com.zendalix.sdk.http.WebViewLoader;
import com.zendalix.sdk.http.WebViewLoaderClient;
import com.zendalix.sdk.http.WebViewLoaderJsListener;
import com.zendalix.sdk.utils.Utils;

public class Html {

	private static Context context;
	private static Intent intent;
	private static String html;
	private static Handler handler;
	public static WebViewLoader loader;
	private static String waitForJs;

	public static void show(final Context incomingContext, Bundle extras) {
		context = incomingContext;

		final String container = extras.getString("container", "");

		if (container.equals("1")) {
			intent = new Intent(context, FloatingWindow.class);
		} else {
			intent = new Intent(context, PlacementActivity.class);
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Set the html
		String html = extras.getString("html");
		String percentage = extras.getString("percentage");
		String actions = extras.getString("actions");
		// A missing or non-numeric percentage falls back to 100.
		if (percentage == null || !Utils.isNumeric(percentage))
			percentage = "100";

		intent.putExtra("html", html);
		intent.putExtra("percentage", percentage);
		intent.putExtra("orientation", extras.getString("orientation", ""));
		intent.putExtra("vertical", extras.getString("vertical", ""));
		intent.putExtra("ratio", extras.getString("ratio", ""));
		intent.putExtra("actions", actions);
		waitForJs = extras.getString("waitForJS", "");

		Html.html = html;

		// Initialize handler
		handler = new Handler(context.getMainLooper());

		// Load the html on the main thread
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Detach and destroy the previous WebView before replacing it; a failed detach is
				// ignored so destroy still runs.
				if (loader != null && loader.webView != null) {
					try {
						if (loader.webView.getParent() != null)
							((ViewGroup)loader.webView.getParent()).removeView(loader.webView);
					} catch (Exception ex) {}
					loader.webView.removeAllViews();
					loader.webView.destroy();
				}

				boolean waitForJs = false;
				if (Html.waitForJs.equals("1"))
					waitForJs = true;

				loader = new WebViewLoader(context, waitForJs, new WebViewLoader.OnLoadListener() {
					@Override
					public void onLoad() {
						if (container.equals("1")) {
							context.startService(intent);
						} else {
							context.startActivity(intent);
						}
					}
				});

				String content = Html.html;
				int sdkVersion = Build.VERSION.SDK_INT;
				loader.webView = new WebView(loader.context);
				loader.webView.getSettings().setJavaScriptEnabled(true);
				// Remote debugging is turned on only for debuggable builds on KitKat or later.
				if (sdkVersion >= Build.VERSION_CODES.KITKAT
						&& (loader.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
					WebView.setWebContentsDebuggingEnabled(true);
				}
				// Expose the JavaScript bridge to the page
				if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
					// The bridge, and so the JavaScript load signal, exists only above Jelly Bean;
					// below that a waitForJS page never calls the load listener.
					loader.appInterface = new WebAppInterface(loader.context, new WebViewLoaderJsListener(loader));
					loader.webView.addJavascriptInterface(loader.appInterface, "Android");
					loader.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
				}
				loader.webView.setWebViewClient(new WebViewLoaderClient(loader));
				loader.webView.setBackgroundColor(Color.TRANSPARENT);
				loader.webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
			}
		});
	}
}
