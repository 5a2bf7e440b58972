package com.web.browser.managers;

import android.content.Context;

/**
 * Stored app settings: font size, trial dates, first run, theme colour, three shortcuts, homepage,
 * interval and a string of items. Only signatures are declared here.
 */
public interface BasePreferences {
    void setFontSize(int fontSize);

    void setTrialStartDate(long trialStartDate);

    void setFirstAppRun(String firstAppRun);

    boolean isFirstAppRun();

    boolean isNewVersion(Context context);

    void resetTrial();

    void setThemeColor(int color);

    void setExpireTime(long expireTime);

    void addItem(String item);

    void clearItems();

    void setInterval(int interval);

    void setHomepageUrl(String homepageUrl);

    long getTrialStartDate();

    void setFirstShortcut(int shortcut);

    long getExpireTime();

    void setSecondShortcut(int shortcut);

    int getFontSize();

    void setThirdShortcut(int shortcut);

    String getFirstAppRun();

    String getHomepageUrl();

    int getThemeColor();

    boolean isTrialStarted();

    boolean isTrialExpired();

    String getItems();

    boolean hasHomepage();

    boolean hasItems();

    boolean hasShortcuts();

    boolean isThemeColorSet();

    String getDefaultHomepageUrl();

    String getAppVersion();

    int getInterval();

    int getFirstShortcut();

    int getSecondShortcut();

    int getThirdShortcut();

    boolean isIntervalSet();
}
