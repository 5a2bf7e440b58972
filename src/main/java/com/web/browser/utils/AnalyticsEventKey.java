package com.web.browser.utils;

/**
 * Category passed first to Analytics.logEvent, ahead of an AnalyticsEventValue.
 */
public enum  AnalyticsEventKey {
    INSTALL,
    UPDATE_DIALOG,
    ADBLOCK,
    HOMEPAGE,
    TABS,
    MAIN_MENU,
    HISTORY,
    MISC,
    BOOKMARKS,
    SEARCH,
    CONTENT,
    ADDRESSBAR,
    APP_LAUNCH,
    REPORT,
    SETTINGS,

}
