package com.web.browser.ui.widgets;

import android.view.LayoutInflater;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.AdBlocker;
import com.web.browser.network.BaseWebViewClient;

import javax.inject.Inject;

/**
 * Tab backed by an ad blocking web view
 */
public class Tab extends BaseTab<CustomAdBlockWebView> {

    @Inject protected AdBlocker adBlocker;

    public Tab() {
        App.getInstance().appComponent.inject(this);
    }

    public final void createWebView(BaseWebViewClient.WebClientListener listener) {
        // this.listener must already be set, since its context inflates the view.
        this.webView = (CustomAdBlockWebView) LayoutInflater.from(this.listener.getContext()).inflate(R.layout.webview_custom_view, null);

        initialize(listener);
    }

    @Override
    public final void refresh() {
        super.refresh();
        // The multi-refresh check runs only when the view is attached, a listener is set and ad
        // blocking is on.
        if (webView.attached && listener != null && webView.isAdBlockEnabled())
            webViewClient.checkMultiRefresh(listener, analytics);
    }

    @Override
    public final void onActivated() {
        super.onActivated();
        // Reloads only when the ad-block state is known and isAdBlockEnabled differs from
        // isEnabledFor for the current URL.
        if (webView.getAdBlockEnable() != null && webView.isAdBlockEnabled() != adBlocker.isEnabledFor(getUrl())) {
            webView.reload();
        }
    }
}
