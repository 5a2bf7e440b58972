/*
 * Keeps at most one custom view at a time in videoView and videoCallback. onShowCustomView stores
 * them, adds the view to the full-screen container, hides the content and calls onEnterFullScreen.
 * onHideCustomView undoes those steps in reverse, calls onExitFullScreen, and releases the
 * callback last.
 */
package com.web.browser.ui.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Full-screen video: the video view goes into the listener's full-screen container while the
 * content container is hidden; onEnterFullScreen and onExitFullScreen are the listener's enter and
 * leave full-screen hooks.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    private final TabListener tabListener;
    private View videoView;
    private CustomViewCallback videoCallback;

    public VideoEnabledWebChromeClient(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show while one is up is refused by telling the new callback its view is hidden,
        // and the first view stays.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        ViewGroup container = tabListener.getFullScreenVideoContainer();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content container's layout while the video covers
        // it.
        tabListener.getContentContainer().setVisibility(View.INVISIBLE);
        tabListener.onEnterFullScreen();
    }

    @Override
    public void onHideCustomView() {
        // A hide with nothing shown does nothing, so repeated hide calls are ignored.
        if (videoView == null) {
            return;
        }
        ViewGroup container = tabListener.getFullScreenVideoContainer();
        container.removeView(videoView);
        container.setVisibility(View.GONE);
        tabListener.getContentContainer().setVisibility(View.VISIBLE);
        tabListener.onExitFullScreen();
        // The callback is told only after the views are restored. Clearing both fields afterwards
        // lets the next onShowCustomView be accepted.
        videoCallback.onCustomViewHidden();
        videoView = null;
        videoCallback = null;
    }
}
