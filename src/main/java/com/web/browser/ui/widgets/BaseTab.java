/*
 * Turns a custom WebView into one browser tab and reports what happens in it through a
 * TabListener, keyed by tabId. initialize() must run once before use: it configures the view, then
 * wires the page client, chrome client, touch and gesture handling, downloads and the default user
 * agent. Finished pages that are not search results and are not on screen get a delayed, retried
 * screenshot written to a file. The touch listener stores drag positions in shared fields, and the
 * scroll callback reads them to report address-bar drags. Long presses go through a Handler that
 * WebView fills with the link URL and title.
 */
package com.web.browser.ui.widgets;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DownloadFileManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Logger;
import com.web.browser.managers.SessionManager;
import com.web.browser.network.BaseWebViewClient;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.ui.utils.BitmapUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.BitmapAndFileUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action2;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * T is the concrete WebView type, and webView must be assigned before initialize() because most
 * methods dereference it without a check.
 */
public class BaseTab<T extends CustomHistoryWebView> {

    @Inject
    BaseWebViewClient webViewClient;

    @Inject
    Application application;

    @Inject
    ImageLoader imageLoader;

    @Inject
    Analytics analytics;


    @Inject
    SessionManager sessionManager;

    @Inject
    DBStorage dbStorage;

    /**
     * Only a few accessors null-check this field; the rest assume it is set and not yet destroyed.
     */
    protected T webView;
    /**
     * Passed to every listener callback and used to name this tab's screenshot file.
     */
    public long tabId;
    protected TabListener listener;
    /**
     * Fallback URL for getUrl(), reload() and the desktop/mobile switch when the WebView itself
     * reports no URL.
     */
    public String lastUrl;
    /**
     * The device default user agent, captured in initialize() so requestMobileSite() can undo
     * requestDesktopSite().
     */
    private String userAgent;
    private GestureDetector gestureDetector;
    /**
     * Set by destroy() and only written into the non-fatal reports sent when webView is found
     * null.
     */
    private long destroyTime;


    /**
     * Set true as the last step of initialize(), so it stays false if any earlier step throws.
     */
    public boolean initialized;

    /**
     * Set by the home menu; false while the desktop site is requested.
     */
    public boolean mobileMode = true;


    /**
     * Final and meant to run once per tab; the listener passed here receives both page-client and
     * chrome-client events. Calling it again replaces the clients and listeners and opens another
     * screenshot subscription slot.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initialize(final BaseWebViewClient.WebClientListener listener) {
        webView.setScrollbarFadingEnabled(true);
        webView.setNetworkAvailable(true);
        webView.setDrawingCacheBackgroundColor(Color.WHITE);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(false);
        webView.setWillNotCacheDrawing(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //noinspection deprecation
            webView.setAnimationCacheEnabled(false);
            //noinspection deprecation
            webView.setAlwaysDrawnWithCacheEnabled(false);
        }
        webView.setWebViewClient(webViewClient);
        // Opens the favicon database in the app cache directory so the WebView can store site
        // icons.
        WebIconDatabase.getInstance().open(application.getCacheDir().getPath());

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Built before the touch listener below, which feeds every event to it.
        gestureDetector = new GestureDetector(App.getInstance(), new CustomGestureListener());

        webView.setWebChromeClient(new CustomWebChromeClient(this, listener));
        webViewClient.setWebClientListener(listener);
        // The anonymous listener keeps its own subscription, so only the latest finished page of
        // this tab can have a screenshot pending.
        webViewClient.setTabViewListener(new BaseWebViewClient.TabViewListener() {

            private Subscription subscription;

            @Override
            public final void onPageStarted(String url) {
                listener.onUrlChanged(tabId,url);
            }

            @Override
            public final void onPageFinished(final String url, final String title) {
                // Pages that ended in an error are neither reported nor captured.
                if (!webView.lastLoadWithError) {
                    listener.onPageFinished(tabId,url,title);
                    // No screenshot is taken for search results or while the view is visible on
                    // screen.
                    if (isCurrentSearch() || webView.isShown()) {
                        return;
                    }
                    // Cancels the capture for an earlier page so a slow retry cannot write over a
                    // newer screenshot.
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                        subscription = null;
                    }

                    // retry(5) resubscribes the whole chain, delay included, so up to six captures
                    // are tried, each 2 seconds after the previous start or failure; the result
                    // comes back on the main thread.
                    final Observable<File> screenShot = Observable.just("")
                                    .delay(2, TimeUnit.SECONDS)
                                    .flatMap(new Func1<String, Observable<File>>() {
                                        @Override
                                        public Observable<File> call(String o) {
                                            return updateShot(url);
                                        }
                                    })
                                    .retry(5)
                                    .observeOn(AndroidSchedulers.mainThread());
                    // The subscription is kept so the next finished page can cancel it.
                    subscription = screenShot.subscribe(new SimpleSubscriber<File>() {
                        @Override
                        public void onNext(File value) {
                            // Drops the cached image for this file so the tab preview reloads the
                            // new screenshot.
                            imageLoader.invalidateCache(value);
                            // Tells the listener through onTabChanged, with this tab's id, once the
                            // file is written.
                            listener.onTabChanged(tabId);
                            Logger.info("Screenshot saved tabId:" + tabId + " to file:" + value.getName(), "TAB");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.warn("Screenshot didn't save tabId:" + tabId + " error:" + e.toString(), "TAB");
                        }
                    });

                }
            }
        });

        // Forwards the last drag to onContentDragged when viewY lies strictly between 0 and the
        // bar height, when it is at 0 with a downward drag of more than 5 px (scrollDelta < -5), or
        // when it is at the bar height with an upward drag of more than 5 px. The values come from
        // the touch listener.
        webView.setListener(new Action2<Integer, Integer>() {
            @Override
            public void call(Integer scrollY, Integer oldScrollY) {
                if (((viewY > 0) && (viewY < BaseTab.this.listener.getAddressBarHeight())) ||
                        (viewY == 0 && scrollDelta < -5) ||
                        (viewY == BaseTab.this.listener.getAddressBarHeight() && scrollDelta > 5)) {
                    BaseTab.this.listener.onContentDragged(downY,touchY);
                }
            }
        });

        // The touch listener and the scroll callback share viewY, downY, touchY and scrollDelta;
        // these fields are written here and read there.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public float previousY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event reaches the gesture detector first, which is how long presses,
                // double taps and single taps are seen.
                gestureDetector.onTouchEvent(event);
                ViewParent parent = v.getParent();
                if (parent != null && parent.getParent() != null) {
                    final View grandParent = (View) parent.getParent();
                    // The grandparent's Y is the current vertical offset of the content under the
                    // address bar; event Y is shifted by it, so positions stay comparable while
                    // that offset changes.
                    final int parentTopOffset = (int) grandParent.getY();
                    final int eventY = (int) (parentTopOffset + event.getY());
                    viewY = parentTopOffset;
                    final boolean atTop = (webView.getScrollY() == 0);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            previousY = eventY;
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // Positive when the finger moves up: previousY 300 and eventY 290 give
                            // scrollDelta 10.
                            scrollDelta = (int) (previousY - eventY);
                            downY = (int) previousY;
                            touchY = eventY;
                            previousY = eventY;
                            break;
                        }
                        // On release, the long-press block is cleared and onDragReleased is sent.
                        // onDragReleasedAtTop follows only when the page is scrolled to the top.
                        case MotionEvent.ACTION_UP: {
                            longPressBlocked = false;
                            BaseTab.this.listener.onDragReleased();
                            if (atTop) {
                                BaseTab.this.listener.onDragReleasedAtTop();
                            }
                            break;
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles taps itself.
                return false;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, final String contentDisposition,
                                        final String mimeType, long contentLength) {
                if (!TextUtils.isEmpty(url)) {
                    // The download runs only when something subscribes to this Observable, so
                    // requestPermission decides whether and when storage is written.
                    Observable<Void> downloadJob = Observable.create(new Observable.OnSubscribe<Void>(){

                        @Override
                        public void call(Subscriber<? super Void> subscriber) {
                            DownloadFileManager.startDownloadService(url,
                            FileUtils.guessFileName(url,contentDisposition, mimeType),
                                    FileUtils.getDownloadsDirectory().getAbsolutePath());
                        }
                    });
                    // Empty URLs are ignored, so no permission request is made for them.
                    BaseTab.this.listener.requestPermission(downloadJob,new SimpleSubscriber(),Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });

        // getDefaultUserAgent needs API 17. Older devices use a fixed string. requestMobileSite()
        // restores this value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = WebSettings.getDefaultUserAgent(application);
        }else {
            userAgent = "Android";
        }
        initialized = true;
    }

    public final CustomHistoryWebView getWebView() {
        return webView;
    }

    public final void setListener(TabListener listener) {
        this.listener = listener;
    }

    /**
     * Empty URLs are ignored and leave lastUrl unchanged.
     */
    public final void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            lastUrl = url;
        }
    }

    public final boolean canGoForward() {
        return webView.canGoForward();
    }

    public final boolean isBackwardAvailable() {
        if (webView == null) {
            // Instead of throwing, logs a non-fatal report with the current time, destroy time and
            // session start time, then answers false.
            Crashlytics.logException(new NullPointerException("isBackwardAvailable() currentTime:"
                    + System.currentTimeMillis() + ", destroyTime: " + destroyTime +
                    "startTime: " + sessionManager.getStartTime()));
            return false;
        }
        return webView.canGoBack();
    }

    /**
     * WebView can report null before its first load commits, so lastUrl covers that case.
     */
    public final String getUrl() {
        return webView.getUrl() == null ? lastUrl : webView.getUrl();
    }

    public final void goBack() {
        if (isBackwardAvailable()) {
            webView.goBack();
        }
    }

    public final void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * Hides and detaches the view from its parent before destroying it; webView is not set to null
     * afterwards.
     */
    public final void destroy() {
        destroyTime = TimeUtils.getCurrentTime();
        webView.setVisibility(View.GONE);
        webView.removeFromParent();
        webView.removeAllViews();
        webView.destroy();
    }

    public final void pause() {
        webView.onPause();
    }

    public void onActivated() {
    }

    /**
     * Answers false with a non-fatal report when webView is null; otherwise asks the custom
     * history whether the current entry is a search.
     */
    public final boolean isCurrentSearch() {
        if (webView == null) {
            Crashlytics.logException(new NullPointerException("isCurrentSearch() currentTime:"
                    + System.currentTimeMillis() + ", destroyTime: " + destroyTime +
                    "startTime: " + sessionManager.getStartTime()));
            return false;
        }
        return webView.history.isCurrentItemSearch();
    }

    public final Bundle saveState(Bundle outState) {
        webView.saveState(outState);
        return outState;
    }

    public final void restoreState(Bundle state) {
        webView.restoreState(state);
    }

    public final String getTitle() {
        return webView.getTitle();
    }

    public final void stopLoading() {
        if (webView == null) {
            Crashlytics.logException(new NullPointerException("stopLoading() currentTime:"
                    + System.currentTimeMillis() + ", destroyTime: " + destroyTime +
                    "startTime: " + sessionManager.getStartTime()));
            return;
        }
        webView.stopLoading();
    }

    public final boolean hasPageError() {
        return webView.lastLoadWithError;
    }

    /**
     * Treats a missing view as complete (true), so callers stop waiting on it; otherwise complete
     * means progress exactly 100.
     */
    public final boolean isProgressComplete() {
        if (webView == null) {
            Crashlytics.logException(new NullPointerException("isProgressComplete() currentTime:"
                    + System.currentTimeMillis() + ", destroyTime: " + destroyTime +
                    "startTime: " + sessionManager.getStartTime()));
            return true;
        }
        return webView.getProgress() == 100;
    }

    public void refresh() {
        reload();
    }

    public final void reload() {
        // If the WebView has no URL but lastUrl is set, the tab is loaded fresh from lastUrl,
        // since reload() would have nothing to reload.
        if (TextUtils.isEmpty(webView.getUrl()) && !TextUtils.isEmpty(lastUrl)) {
            webView.loadUrl(lastUrl);
        } else {
            webView.reload();
        }
    }

    /**
     * Cold Observable: capture happens on the main thread, where the view can be drawn, and the
     * single-color check, JPEG write and recycle happen on the io scheduler. Failures arrive as
     * CaptureIllegalStateException through onError.
     */
    public final Observable<File> updateShot(final String url) {

        return Observable.just(url)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        //the view must have a width and the last load must not have failed
                        if (webView.getWidth() <= 0 || webView.lastLoadWithError) {
                            throw Exceptions.propagate(new CaptureIllegalStateException("Error save screenshot last loading with " +
                                    "error or width of view is 0"));
                        }
                        // The view is drawn from the top of the page, and the user's scroll
                        // position is put back right after the capture.
                        int sx = webView.getScrollX();
                        int sy = webView.getScrollY();
                        webView.scrollTo(0, 0);
                        webView.invalidate();
                        Bitmap screenshot = BitmapUtils.captureView(webView, Bitmap.Config.ARGB_4444);
                        //restore the previous scroll position
                        webView.scrollTo(sx, sy);
                        return screenshot;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<Bitmap, File>() {
                    @Override
                    public File call(Bitmap bitmap) {
                        // A one-color bitmap, for example a blank page not yet painted, is
                        // recycled and rejected so it does not replace a usable screenshot; the
                        // retry in initialize() may then try again.
                        if (BitmapUtils.isSingleColor(bitmap)) {
                            bitmap.recycle();
                            throw Exceptions.propagate(new CaptureIllegalStateException(
                                    String.format("Saving screenshot is failed we have single color on the page: %s",
                                            url)
                            ));
                        }
                        // The file path depends on both tabId and url.
                        File screenshotFile = FileUtils.getTabScreenshotFile(tabId, url);
                        BitmapAndFileUtils.saveAsJpeg(bitmap, screenshotFile);
                        bitmap.recycle();
                        return screenshotFile;
                    }
                });
    }

    /**
     * The desktop user agent comes from remote config under settings/desktopUserAgent; the
     * original URL, from before redirects, is reloaded so the server can choose its desktop page,
     * with lastUrl as fallback.
     */
    public final void requestDesktopSite() {
        webView.getSettings().setUserAgentString(sessionManager.getRemoteConfig().getString("settings/desktopUserAgent"));
        final String originalUrl = webView.getOriginalUrl();
        webView.loadUrl(TextUtils.isEmpty(originalUrl) ? lastUrl : originalUrl);
        Logger.info("Change page to Desktop version", "WEBVIEW");
    }

    public final void requestMobileSite() {
        webView.getSettings().setUserAgentString(userAgent);
        final String originalUrl = webView.getOriginalUrl();
        webView.loadUrl(TextUtils.isEmpty(originalUrl) ? lastUrl : originalUrl);
        Logger.info("Change page to Mobile version", "WEBVIEW");
    }


    /**
     * While true, the long-press handler sends no onLinkLongPressed. ACTION_UP resets it.
     */
    private boolean longPressBlocked;


    /**
     * Created without a looper, so it runs on the thread that builds the tab;
     * webView.requestFocusNodeHref() fills each message with url and title.
     */
    private Handler longPressHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String url = msg.getData().getString("url");
            final String title = msg.getData().getString("title");
            final WebView.HitTestResult result = webView.getHitTestResult();
            // A hit-test extra wins over the message URL; the message URL is used only when there
            // is no extra and it is a valid URL. Otherwise nothing is sent.
            if (result != null && result.getExtra() != null) {
                Logger.info("Long press tabId:" + tabId + " event result with extra:" +
                        result.getExtra(), "TAB");
                final String extra = result.getExtra();
                // An image hit with an extra opens the image menu. If the extra is not a
                // valid URL, it is sent as IMAGE_BASE64.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                    Logger.info("Long press tabId:" + tabId + " with extra event type image: " +
                            result.getType() + " url from extra:" + extra, "TAB");
                    if (UrlUtils.isValidUrl(extra)) {
                        // Image long presses skip both the longPressBlocked check and the
                        // listener null check.
                        listener.onImageLongPressed(extra,url,title,ContentType.IMAGE);
                    }else {
                        listener.onImageLongPressed(extra,url,title,ContentType.IMAGE_BASE64);
                    }

                } else {
                    // Non-image hits with an extra are reported as OTHER, subject to the block
                    // flag and a null check.
                    if (!longPressBlocked && listener != null) {
                        listener.onLinkLongPressed(extra,title,ContentType.OTHER);
                    }
                }
            } else if (UrlUtils.isValidUrl(url)) {
                // Without an extra, an image hit type still marks the message URL as IMAGE.
                if (result != null) {
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                            result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Logger.info("Long press tabId:" + tabId + " event type image: " +
                                result.getType(), "TAB");
                        if (!longPressBlocked && listener != null) {
                            listener.onLinkLongPressed(url,title,ContentType.IMAGE);
                        }
                    } else {
                        Logger.info("Long press tabId:" + tabId + " type:" +
                                result.getType(), "TAB");
                        if (!longPressBlocked && listener != null) {
                            listener.onLinkLongPressed(url,title,ContentType.OTHER);
                        }
                    }
                } else {
                    Logger.info("Long press tabId:" + tabId + " result is null url:" +
                            url, "WEBVIEW");
                    if (!longPressBlocked && listener != null) {
                        listener.onLinkLongPressed(url,title,ContentType.OTHER);
                    }
                }
            }

        }
    };

    /**
     * Written by the touch listener in initialize() and read by the scroll callback there; viewY
     * is the container offset, downY and touchY the last move's previous and current positions.
     */
    int viewY;
    int downY;
    int touchY;
    int scrollDelta;

    /**
     * Tracks double taps so the long press that ends a double-tap-and-hold does not open a link
     * menu.
     */
    private class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Cleared by double-tap events and set again by onShowPress on the next press.
         */
        private boolean longPressAllowed = true;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longPressAllowed) {
                // requestFocusNodeHref() fills the message with the focused link and sends it to
                // longPressHandler, which does the routing.
                final Message msg = longPressHandler.obtainMessage();
                if (msg != null) {
                    msg.setTarget(longPressHandler);
                    if (webView != null) {
                        try {
                            Logger.info("Long press try to get message", "WEBVIEW");
                            webView.requestFocusNodeHref(msg);
                        } catch (NullPointerException e2) {
                            // A NullPointerException from that call is logged and the long press
                            // is dropped.
                            Logger.error(e2, "long press issue with Android 4.2.2");
                        }
                    }
                }
            }

        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Returns false so the double tap stays unconsumed and the WebView can still handle
            // it, e.g. to zoom.
            longPressAllowed = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            longPressAllowed = true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on something with a hit-test extra, such as a link, is logged as a link open;
            // the tap itself is still handled by the superclass.
            final WebView.HitTestResult result = webView.getHitTestResult();
            boolean hasExtra = result != null && result.getExtra() != null;
            if (hasExtra) {
                analytics.logEvent(AnalyticsEventKey.CONTENT,
                        AnalyticsEventValue.LINK_OPEN);
            }
            return super.onSingleTapUp(e);
        }
    }
}
