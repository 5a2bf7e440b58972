/*
 * Handles the result of a tab screenshot: on success it clears the cached image for the new file
 * and runs a given action; on failure it logs. Capture rejections are warnings, and any other
 * error is logged as an error.
 */
package com.web.browser.ui.widgets;

import com.web.browser.managers.Logger;
import com.web.browser.network.SimpleSubscriber;

import java.io.File;

import rx.functions.Action0;

public class ScreenshotSaveSubscriber extends SimpleSubscriber<File> {

    final BaseTab tab;
    final Action0 action;

    public ScreenshotSaveSubscriber(BaseTab tab, Action0 action) {
        this.tab = tab;
        this.action = action;
    }

    @Override
    public void onNext(File value) {
        // Uses the tab's injected imageLoader, so the tab must have been injected before a
        // screenshot arrives.
        tab.imageLoader.invalidateCache(value);
        action.call();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof CaptureIllegalStateException) {
            Logger.warn("Error save screenshot file: " + e.getMessage(), "TAB");
        } else {
            Logger.error(e, "Error save screenshot file", "TAB");
        }
    }
}
