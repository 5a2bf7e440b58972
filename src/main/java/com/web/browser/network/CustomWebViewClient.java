/*
 * Routes WebView page events to the view, cast to CustomHistoryWebView or CustomWebView, and to
 * the tab view listener, logs load errors, and lets the user decide on SSL errors. The
 * sslErrorCancelled flag links the SSL path to page completion. It is cleared when a page starts
 * and set when the user cancels a certificate warning. onPageFinished reads it to report the
 * back-forward list's current URL instead of the cancelled one. Every callback casts the view, so
 * the client only works with views of those types.
 */
package com.web.browser.network;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.internet.webbrowser.R;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Logger;
import com.web.browser.ui.widgets.CustomHistoryWebView;
import com.web.browser.ui.widgets.CustomWebView;
import com.web.browser.ui.widgets.TabListener;

public class CustomWebViewClient extends BaseWebViewClient {
    /**
     * Package-private flag shared between the cancel action in onReceivedSslError and
     * onPageFinished; it stays true until the next onPageStarted.
     */
    boolean sslErrorCancelled;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cleared first so that a cancel from an earlier load cannot alter the finished URL of
        // this page.
        sslErrorCancelled = false;
        ((CustomHistoryWebView) view).onPageStarted(url);
        tabViewListener.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // After a cancelled SSL error the passed url is the refused one, so the current history
        // item's URL is reported instead when it is non-empty.
        if (sslErrorCancelled) {
            WebHistoryItem currentItem = view.copyBackForwardList().getCurrentItem();
            if (currentItem != null && !TextUtils.isEmpty(currentItem.getUrl())) {
                url = currentItem.getUrl();
                Logger.debug(
                        "Page finished after cancel SslError url:" + url + " restore to url:"
                                + currentItem.getUrl(), "WEBVIEW");
            }
        }
        ((CustomHistoryWebView) view).onPageFinished(url);
        tabViewListener.onPageFinished(url, view.getTitle());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // When handleUrl returns true the view has handled the URL and WebView must not load it;
        // otherwise the default decision applies.
        return ((CustomHistoryWebView) view)
                .handleUrl(request.getUrl().toString())
                || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
        return ((CustomHistoryWebView) view).handleUrl(url)
                || super.shouldOverrideUrlLoading(view, url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.info(
                "Error of WebClient code: " + errorCode + ", description: " + description
                        + ", url: " + failingUrl, "WEBVIEW");
        ((CustomHistoryWebView) view).onReceivedError(failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // WebResourceError.getDescription exists only from API 23, so older devices log the error
        // object itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.info("Error of WebClient:" + (error != null ? error.getDescription() : ""),
                    "WEBVIEW");
        } else {
            Logger.info("Error of WebClient:" + (error != null ? error : ""), "WEBVIEW");
        }
        // super passes main-frame errors on to the method above; a failed sub-resource leaves the page as it is.
        super.onReceivedError(view, request, error);
    }

    /**
     * No refresh tracking happens here; AdBlockWebViewClient overrides this.
     */
    @Override
    public void checkMultiRefresh(TabListener tabListener, Analytics analytics) {
    }

    @Override
    public void onReceivedSslError(final WebView view, @NonNull final SslErrorHandler handler, @NonNull SslError error) {
        final Resources res = view.getResources();
        // The message is the base text plus one fragment per flag set on the error, so a single
        // error can add several fragments, for example one for an expired certificate and one for
        // an untrusted certificate.
        final StringBuilder sb = new StringBuilder(res.getString(R.string.security_problem));
        if (error.hasError(SslError.SSL_DATE_INVALID)) {
            sb.append(res.getString(R.string.certificate_date_invalid));
        }
        if (error.hasError(SslError.SSL_EXPIRED)) {
            sb.append(res.getString(R.string.certificate_expired));
        }
        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            sb.append(res.getString(R.string.certificate_domain_mismatch));
        }
        if (error.hasError(SslError.SSL_NOTYETVALID)) {
            sb.append(res.getString(R.string.certificate_not_yet_valid));
        }
        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            sb.append(res.getString(R.string.certificate_untrusted));
        }
        if (error.hasError(SslError.SSL_INVALID)) {
            sb.append(res.getString(R.string.certificate_invalid));
        }
        // The user decides whether to proceed or cancel
        ((CustomWebView) view).onSslError(view, sb.toString(), handler::proceed, () -> {
            // Marks the cancel so that the following onPageFinished restores the history URL.
            sslErrorCancelled = true;
            handler.cancel();
        });
    }
}
