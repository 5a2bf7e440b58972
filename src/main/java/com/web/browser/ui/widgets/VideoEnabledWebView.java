package com.web.browser.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Web view whose chrome client (a VideoEnabledWebChromeClient) can show HTML5 video full screen.
 */
public abstract class VideoEnabledWebView extends CustomWebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
