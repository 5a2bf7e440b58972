/*
 * Relays chrome events from one tab's web view to a WebClientListener, tagging each with
 * tab.tabId. It handles two cases itself: a failure alert on a search page becomes the web view's
 * error state, and file chooser requests go to a system picker. The base class is built with the
 * tab's own listener, while this class reports through the listener passed in.
 */
package com.web.browser.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.web.browser.managers.Logger;
import com.web.browser.network.BaseWebViewClient;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;

class CustomWebChromeClient extends VideoEnabledWebChromeClient {

    private BaseTab tab;

    private final BaseWebViewClient.WebClientListener listener;

    /**
     * Progress seen on the previous call, 0 before the first; e.g. reports of 30 then 100 reach
     * the listener as (30, 0) and then (100, 30).
     */
    private int lastProgress;

    public CustomWebChromeClient(BaseTab tab, BaseWebViewClient.WebClientListener listener) {
        super(tab.listener);
        this.tab = tab;
        this.listener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        listener.onTitleReceived(tab.tabId, view.getUrl(), title);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        listener.onProgressChanged(tab.tabId, progress, lastProgress);
        this.lastProgress = progress;
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        listener.onFaviconReceived(tab.tabId, tab.getUrl(), icon);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger.debug("Web alert url: " + url + " message:" + message, "TAB");

        // Every view given to this client must be a CustomHistoryWebView, or this cast throws
        // ClassCastException.
        CustomHistoryWebView customHistoryWebView = (CustomHistoryWebView) view;
        // A search page whose alert contains this text counts as a failed search. Cancelling the
        // result and returning true keeps WebView from showing its own dialog.
        if (customHistoryWebView.history.isCurrentItemSearch() && !TextUtils.isEmpty(message) && message.contains("Something went wrong")) {
            tab.webView.setLastLoadWithError(true);
            tab.webView.setErrorViewVisibility(true);
            tab.analytics.logEvent(AnalyticsEventKey.SEARCH, AnalyticsEventValue.SEARCH_JS_FAILED);
            result.cancel();
            return true;
        }

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        tab.analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.FILE_UPLOAD);

        Intent intent = null;
        // createIntent exists only from Lollipop on; on older devices, or with null params, a null
        // intent is passed to the picker helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null) {
            intent = fileChooserParams.createIntent();
        }

        boolean result = false;
        if (DeviceUtils.openFilePicker((Activity) tab.webView.getContext(), intent)) {
            tab.webView.setUploadFileListener(filePathCallback);
            result = true;
        } else {
            tab.analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.FILE_UPLOAD_NO_PICKER);
        }
        // When no picker opened, the base class result decides.
        return result || super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
