/*
 * An Rx callback that ignores the value it receives and logs, at DETAILS level, the pattern given
 * at creation, so it can be chained onto a history save.
 */
package com.web.browser.managers;

import rx.functions.Action1;

public final class HistoryPatternLogger implements Action1<Object> {
    private final String pattern;

    private HistoryPatternLogger(String pattern) {
        this.pattern = pattern;
    }

    public static Action1<Object> create(String pattern) {
        return new HistoryPatternLogger(pattern);
    }

    @Override
    public final void call(Object result) {
        Logger.debug("History item is saved pattern: " + pattern, "DB", Logger.Level.DETAILS);
    }
}
