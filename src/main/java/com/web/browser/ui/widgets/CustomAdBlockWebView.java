/*
 * A history-tracking WebView that also records whether ad blocking applies to the current URL.
 * Each recorded history entry and finished page asks the injected AdBlocker again, after the
 * superclass has handled the URL, and stores the answer for isAdBlockEnabled().
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.web.browser.App;
import com.web.browser.managers.AdBlocker;

import javax.inject.Inject;

public class CustomAdBlockWebView extends CustomHistoryWebView {

    @Inject
    protected AdBlocker adBlocker;
    /**
     * Holds adBlocker.isEnabledFor() for the latest recorded or finished URL. It stays null
     * before the first one, and isAdBlockEnabled() treats null as false.
     */
    private Boolean adBlockEnabled;
    
    public CustomAdBlockWebView(Context context) {
        super(context);
    }

    public CustomAdBlockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAdBlockWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void setup() {
        // Fills adBlocker from the app's dependency graph; recordHistory and handlePageFinished
        // dereference it, so this must run before either is called.
        App.getInstance().appComponent.inject(this);
    }
    
    public final boolean isAdBlockEnabled(){
        if (adBlockEnabled != null && adBlockEnabled) {
            return true;
        }
        return false;
    }

    /**
     * Returns the raw value, including null before any URL has been checked.
     */
    public Boolean getAdBlockEnable() {
        return adBlockEnabled;
    }

    @Override
    protected final void recordHistory(String url) {
        super.recordHistory(url);
        adBlockEnabled = adBlocker.isEnabledFor(url);
    }

    @Override
    protected final void updateCurrentUrl(String url) {
        super.updateCurrentUrl(url);
        
    }

    @Override
    protected final void handlePageFinished(String url) {
        super.handlePageFinished(url);
        adBlockEnabled = adBlocker.isEnabledFor(url);
    }
}
