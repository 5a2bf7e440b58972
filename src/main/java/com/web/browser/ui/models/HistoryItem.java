/*
 * A visited URL with its visit time, offered as an address-bar search entry. Text, display text
 * and toString all return the url, the subtitle is always null, and selecting it logs an
 * address-bar analytics event.
 */
package com.web.browser.ui.models;

import com.web.browser.managers.Analytics;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

public class HistoryItem implements SearchItem {
    public String url;
    public long visitTime;
    /**
     * Only the three-argument constructor sets id; the two-argument one leaves it at 0.
     */
    private long id;

    public HistoryItem(String url, long visitTime) {
        this.url = url;
        this.visitTime = visitTime;
    }

    public HistoryItem(long id, String url, long visitTime) {
        this.id = id;
        this.url = url;
        this.visitTime = visitTime;
    }

    @Override
    public final String getText() {
        return this.url;
    }

    @Override
    public final String getSubtitle() {
        return null;
    }

    @Override
    public final String getDisplayText() {
        return this.url;
    }

    @Override
    public final void reportSelected(Analytics analytics) {
        // Logs ADDR_SUGGEST_SEARCH, while SuggestionItem logs ADDR_SUGGEST_FEED, so the two kinds
        // of entry are counted apart.
        analytics.logEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_SUGGEST_SEARCH);
    }

    @Override
    public String toString() {
        return this.url;
    }
}
