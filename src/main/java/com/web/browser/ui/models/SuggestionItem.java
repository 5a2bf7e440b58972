/*
 * Wraps a plain suggestion string as a SearchItem: text, display text and toString all return the
 * string unchanged, and the subtitle is always null.
 */
package com.web.browser.ui.models;

import com.web.browser.managers.Analytics;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

public class SuggestionItem implements SearchItem {
    private String text;

    public SuggestionItem(String text) {
        this.text = text;
    }

    @Override
    public final String getText() {
        return this.text;
    }

    @Override
    public final String getSubtitle() {
        return null;
    }

    @Override
    public final String getDisplayText() {
        return this.text;
    }

    @Override
    public final void reportSelected(Analytics analytics) {
        // analytics must be non-null; the ADDR_SUGGEST_FEED value separates feed suggestions from
        // history entries, which log ADDR_SUGGEST_SEARCH.
        analytics.logEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_SUGGEST_FEED);
    }

    @Override
    public String toString() {
        return this.text;
    }
}
