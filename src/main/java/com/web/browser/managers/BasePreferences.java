/*
 * Declares getters and setters for persisted values; callers see only these methods, not where or
 * how the values are kept.
 */
package com.web.browser.managers;

import android.content.Context;

/**
 * Stored app settings: restore reminder, config update times, update dialog counters, stored
 * config and version, device random number, counters and user settings.
 */
public interface BasePreferences {
    /**
     * The only member that takes a Context argument.
     */
    boolean isLegacyInstall(Context context);

    /**
     * Paired with two marker methods that record an event rather than taking a value to store.
     */
    boolean shouldShowRestoreHint();

    void markRestoreHintShown();

    void markSessionRestored();

    void setLastUpdateTime(long lastUpdateTime);

    long getLastUpdateTime();

    void setLastUpdateShownTime(long time);

    long getLastUpdateShownTime();

    void setUpdateShownCount(int counter);

    int getUpdateShownCount();

    void setRemoteConfig(String config);

    String getRemoteConfig();

    String getStoredVersion();

    void setStoredVersion(String version);

    int getRandomDevicePercent();

    void setRandomDevicePercent(int percent);

    boolean isSortByUpdatedTime();

    boolean isTopBarAnimationEnabled();

    String getSearchProvider();

    boolean isSearchSuggestionsEnabled();

    boolean isSearchHistoryEnabled();

    boolean isCookieSyncEnabled();

    boolean isIncognitoMode();

    String getUserLanguage();

    void setInstallGuid(String guid);

    String getInstallGuid();

    int getPagesCount();

    void setPagesCount(int count);

    int getSessionsCount();

    void setSessionsCount(int count);

    int getTotalSearchCount();

    void setTotalSearchCount(int count);

    int getTopSitesVersion();

    /**
     * Lets callers tell whether any top-sites version is stored, apart from the value
     * getTopSitesVersion returns.
     */
    boolean hasTopSitesVersion();

    void setTopSitesVersion(int version);
}
