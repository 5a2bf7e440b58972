/*
 * Abstract WebView base that adds an error overlay, load-state flags and a vertical scroll
 * callback. Each constructor runs setup, a hook for subclasses, then adds the hidden error view as
 * a child. onPageStarted, onPageFinished, onReceivedError and onSslError are plain methods, not
 * WebView overrides, so whoever receives the page events must call them. Together with
 * stopLoading, reload, goBack and goForward, they keep the stopped and lastLoadWithError flags
 * that subclasses read when a page finishes.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.Logger;
import com.web.browser.utils.UrlUtils;

import rx.functions.Action0;
import rx.functions.Action2;

public abstract class CustomWebView extends WebView {

    static {
        // from Lollipop on, draw the whole document and not only the visible part
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The static block runs once, when the class is loaded, and so before any instance of
            // it is built; enableSlowWholeDocumentDraw has to come before the first WebView is
            // created.
            WebView.enableSlowWholeDocumentDraw();
        }

        // before Lollipop the cookie sync manager has to be created first
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Relies on App.getInstance() already being set when this class loads.
            CookieSyncManager.createInstance(App.getInstance());
        }
    }

    protected ValueCallback uploadFileListener;
    /**
     * Set by stopLoading and cleared by onPageStarted, reload, goBack and goForward;
     * CustomHistoryWebView skips its history sync while it is true.
     */
    boolean stopped;
    /**
     * Cleared at each page start and set by onReceivedError or setLastLoadWithError; if it is
     * still set at finish, onPageFinished leaves the error view as it is.
     */
    boolean lastLoadWithError;
    /**
     * While false, setErrorViewVisibility does nothing, so an error reported before attachment is
     * not shown by that call.
     */
    boolean attached;

    private View errorView;

    private Action2<Integer, Integer> scrollListener;

    public void setListener(Action2<Integer, Integer> scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setLastLoadWithError(boolean lastLoadWithError) {
        this.lastLoadWithError = lastLoadWithError;
    }

    public void setUploadFileListener(ValueCallback uploadFileListener) {
        this.uploadFileListener = uploadFileListener;
    }

    public ValueCallback getUploadFileListener() {
        return uploadFileListener;
    }

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This runs inside CustomWebView's constructor, so a subclass's setup runs before that
     * subclass's own field initializers; a field given an initializer would overwrite whatever
     * setup set.
     */
    private void init() {
        // set up the component
        setup();
        // add error view
        errorView = inflate(getContext(), R.layout.error_view, null);
        addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // the error is initially hidden
        errorView.setVisibility(GONE);
    }

    protected void setup() {
        // override to set up component
    }

    public void setErrorViewVisibility(boolean visible) {
        // Changes visibility only while attached and only when the new state would differ from the
        // current one.
        if (attached && errorView.getVisibility() != (visible ? VISIBLE : GONE)) {
            errorView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public final void removeFromParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void onPageStarted(String url) {
        // disable it when page is starting and update it later
        setLastLoadWithError(false);
        // reset stopped when page is started
        stopped = false;
    }

    public void onPageFinished(String url) {
        // if there's page is loaded and no error, remove error view
        if (!lastLoadWithError) {
            setErrorViewVisibility(false);
        }

        // postInvalidate queues a redraw and can be called off the UI thread.
        postInvalidate();
    }

    public void onReceivedError(String url) {
        setLastLoadWithError(true);
    }

    public void onSslError(WebView view, String message, Action0 proceedAction, Action0 cancelAction) {
        Logger.warn("Error of Ssl: " + message + ", url:" + view.getUrl(), "WEBVIEW");
    }

    public final boolean handleUrl(String url) {
        return UrlUtils.handleUrl(getContext(), url);
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        stopped = true;
    }

    @Override
    public void reload() {
        super.reload();
        stopped = false;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void goBack() {
        super.goBack();
        stopped = false;
    }

    @Override
    public void goForward() {
        super.goForward();
        stopped = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the vertical positions are passed on: the new top and the old top.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Scrolling from top 120 to 200 calls the listener with (200, 120).
            scrollListener.call(t, oldt);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dropping the listener after destroy stops further scroll calls and releases the view's
        // reference to it.
        scrollListener = null;
    }
}
