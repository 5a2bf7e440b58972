/*
 * Common shape of address-bar search entries: text, optional subtitle, display text, and a hook
 * that reports a selection to Analytics.
 */
package com.web.browser.ui.models;

import com.web.browser.managers.Analytics;

public interface SearchItem {
    String getText();

    String getSubtitle();

    String getDisplayText();

    void reportSelected(Analytics analytics);
}
