/*
 * Answers requests for ad URLs with a zero-length text/plain response whenever the view has ad
 * blocking turned on, and passes every other request to the parent client. Both intercept
 * overloads apply the same test through AdBlocker.shouldBlockUrl. Separately, checkMultiRefresh
 * keeps a 30-second window in firstRefreshTime and refreshCount across calls. On the third call
 * inside one window it logs an analytics event and asks the tab to show a dialog for disabling ad
 * blocking.
 */
package com.web.browser.network;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManagerWithAdBlock;
import com.web.browser.managers.Logger;
import com.web.browser.ui.widgets.CustomAdBlockWebView;
import com.web.browser.ui.widgets.TabListener;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

import java.io.ByteArrayInputStream;

public class AdBlockWebViewClient extends CustomWebViewClient {

    private AdBlocker adBlocker;
    private DialogManagerWithAdBlock dialogManager;
    /**
     * Start of the current 30-second refresh window in epoch milliseconds; 0 means no window is
     * open.
     */
    private long firstRefreshTime;
    private short refreshCount;

    public AdBlockWebViewClient(AdBlocker adBlocker, DialogManagerWithAdBlock dialogManager) {
        this.adBlocker = adBlocker;
        this.dialogManager = dialogManager;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The view must be a CustomAdBlockWebView, or the cast throws ClassCastException.
            if (((CustomAdBlockWebView) view).isAdBlockEnabled()
                    && adBlocker.shouldBlockUrl(request.getUrl().toString())) {
                Logger.debug("Expected AD url: " + request.getUrl().toString(), "AD_BLOCK");
                // A non-null response stops WebView from fetching the URL, so the ad request
                // receives zero bytes instead of its content.
                return new WebResourceResponse("text/plain", "UTF-8",
                        new ByteArrayInputStream("".getBytes()));
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Pre-Lollipop path that receives the URL as a string; the blocking test is the same as in the
     * overload above.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (((CustomAdBlockWebView) view).isAdBlockEnabled() && adBlocker.shouldBlockUrl(url)) {
            Logger.debug("Expected AD url: " + url, "AD_BLOCK");
            return new WebResourceResponse("text/plain", "UTF-8",
                    new ByteArrayInputStream("".getBytes()));
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public final void checkMultiRefresh(TabListener tabListener, Analytics analytics) {
        boolean needShowDialog = false;

        long currentTime = System.currentTimeMillis();
        // A zero start means this call opens a new window.
        firstRefreshTime = firstRefreshTime == 0 ? currentTime : firstRefreshTime;

        if (currentTime < firstRefreshTime + 30000) {
            // Example: calls at 0 s, 10 s and 20 s give counts 1 and 2, then the third sees 2,
            // shows the dialog and resets both fields to 0.
            if (refreshCount >= 2) {
                needShowDialog = true;
                firstRefreshTime = 0;
                refreshCount = 0;
            } else {
                refreshCount++;
                Logger.debug("Inc refresh page counter: " + refreshCount);
            }
        } else {
            // The window has expired, so this call starts a new one and counts as its first
            // refresh.
            firstRefreshTime = currentTime;
            refreshCount = 1;
        }

        if (needShowDialog) {
            analytics.logEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_MULTI_REFRESH);
            tabListener.showDialog(DialogManagerWithAdBlock
                    .createAdBlockerDisableDialog(tabListener.getContext()));
        }
    }
}
