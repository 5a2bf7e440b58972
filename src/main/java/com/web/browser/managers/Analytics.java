package com.web.browser.managers;

import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

/**
 * Event logging; onRemoteConfigLoaded rereads the settings that decide which events get sent.
 * trackEvent, sendEvent and logEventWithLabel are the names callers use for logEvent.
 */
public interface Analytics {
    void onRemoteConfigLoaded();

    void logEvent(AnalyticsEventKey event, AnalyticsEventValue value);

    void logEvent(AnalyticsEventKey event, AnalyticsEventValue value, String description);

    default void trackEvent(AnalyticsEventKey event, AnalyticsEventValue value) { logEvent(event, value); }

    default void trackEvent(AnalyticsEventKey event, AnalyticsEventValue value, String description) { logEvent(event, value, description); }

    default void sendEvent(AnalyticsEventKey event, AnalyticsEventValue value) { logEvent(event, value); }

    default void logEventWithLabel(AnalyticsEventKey event, AnalyticsEventValue value, String label) { logEvent(event, value, label); }
}
