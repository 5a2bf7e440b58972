/*
 * Base WebViewClient that holds two listeners, set through final setters, and requires subclasses
 * to implement checkMultiRefresh. Both listener fields stay null until their setters run.
 * CustomWebViewClient calls tabViewListener without a null check, so that listener must be set
 * before a page starts loading.
 */
package com.web.browser.network;

import android.graphics.Bitmap;
import android.webkit.WebViewClient;

import com.web.browser.managers.Analytics;
import com.web.browser.ui.widgets.TabListener;

public abstract class BaseWebViewClient extends WebViewClient {

    protected WebClientListener webClientListener;
    protected TabViewListener tabViewListener;

    public interface WebClientListener {
        void onPageFinished(long id, String url, String title);

        void onFaviconReceived(long id, String url, Bitmap favicon);

        void onUrlChanged(long id, String url);

        void onTabChanged(long id);

        void onTitleReceived(long id, String url, String title);

        void onProgressChanged(long id, int progress, int lastProgress);
    }

    public interface TabViewListener {
        void onPageFinished(String url, String title);

        void onPageStarted(String url);
    }

    /**
     * CustomWebViewClient implements this as a no-op, while AdBlockWebViewClient counts refreshes.
     */
    public abstract void checkMultiRefresh(TabListener tabListener, Analytics analytics);

    public final void setWebClientListener(WebClientListener webClientListener) {
        this.webClientListener = webClientListener;
    }

    public final void setTabViewListener(TabViewListener tabViewListener) {
        this.tabViewListener = tabViewListener;
    }
}
