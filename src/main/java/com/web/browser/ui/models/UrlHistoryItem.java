/*
 * History entry offered as an address-bar suggestion. getText gives the title, and getSubtitle,
 * getDisplayText and toString all give the url. Selecting it logs the address-bar URL-suggestion
 * event.
 */
package com.web.browser.ui.models;

import com.web.browser.managers.Analytics;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

/**
 * A visited page: shown with its title, opened by its url.
 */
public class UrlHistoryItem implements SearchItem {
    public long id;
    public String title;
    public String url;
    public long visitTime;
    public int visitCount;

    /**
     * One visit to url; id is left at 0 until the item is stored.
     */
    public UrlHistoryItem(String title, String url, long visitTime) {
        // A new visit starts with visitCount 1.
        this(0, visitTime, url, 1);
        this.title = title;
    }

    /**
     * Leaves title null, so getText returns null for items built this way.
     */
    public UrlHistoryItem(long id, long visitTime, String url, int visitCount) {
        this.id = id;
        this.visitTime = visitTime;
        this.url = url;
        this.visitCount = visitCount;
    }

    @Override
    public final String getText() {
        return this.title;
    }

    @Override
    public final String getSubtitle() {
        return this.url;
    }

    @Override
    public final String getDisplayText() {
        return this.url;
    }

    @Override
    public final void reportSelected(Analytics analytics) {
        // The same event is logged for every history item, whatever its url.
        analytics.logEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_SUGGEST_URL);
    }

    @Override
    public String toString() {
        return this.url;
    }
}
