/*
 * Marks screenshot captures rejected for a known reason, so ScreenshotSaveSubscriber logs a
 * warning.
 */
package com.web.browser.ui.widgets;

public class CaptureIllegalStateException extends IllegalStateException {

    public CaptureIllegalStateException(String s) {
        super(s);
    }
}
