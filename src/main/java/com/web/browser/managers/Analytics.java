package com.web.browser.managers;

import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

/**
 * Event logging; onRemoteConfigLoaded rereads the settings that decide which events get sent.
 */
public interface Analytics {
    void onRemoteConfigLoaded();

    void logEvent(AnalyticsEventKey event, AnalyticsEventValue value);

    void logEvent(AnalyticsEventKey event, AnalyticsEventValue value, String description);
}
