/*
 * Stores browser state and settings in the private "browser_preferences" file. The state covers
 * the restore-session reminder count, update-dialog times and counter, the remote config text, the
 * tracked version, device identifiers, usage counters and the top-sites version. The constructor
 * first hands buildMigrationMap to MigrationHelper.migratePreferences and only then opens the
 * file, so the accessors read values after legacy entries have been moved to these key names. User
 * settings take their keys and most defaults from string and bool resources through
 * App.getInstance(), so the App instance must exist before those getters run. Setters write with
 * apply(), so later reads see the new value at once while the disk write happens in the
 * background.
 */
package com.web.browser.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.utils.MigrationHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Base preferences manager backed by the browser shared preferences.
 */
public class BasePreferencesManager implements BasePreferences {

    /**
     * Shared by every accessor and by subclasses; it is assigned only after migration finishes, so
     * it is still null while buildMigrationMap runs.
     */
    protected SharedPreferences preferences;

    public BasePreferencesManager(Application application) {
        // buildMigrationMap is called from the constructor, so a subclass override runs before
        // that subclass's own fields are initialized and must not depend on them.
        MigrationHelper.migratePreferences(application, buildMigrationMap());

        preferences = application.getSharedPreferences(
                "browser_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public final boolean isLegacyInstall(Context context) {
        // Reads the default shared preferences rather than this manager's browser_preferences
        // file, so install data is looked for there.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Check for installation data
        long installationTime = prefs.getLong("key_installation_date_time", -1);
        long daysSinceInstall = prefs.getInt("key_num_of_days_since_install", -1);
        // -1 is the marker for a missing key, so a stored value in either key makes this true; for
        // example, a stored day count of 0 with no install time still returns true.
        return (installationTime != -1
                || daysSinceInstall != -1);
    }

    @Override
    public final boolean shouldShowRestoreHint() {
        // A missing count reads as 0, so the hint is offered while fewer than three shows have
        // been recorded: counts 0, 1 and 2 give true, and 3 gives false.
        int numOfShows = preferences.getInt("key_restore_session_reminder", /* default= */ 0);
        return (numOfShows < 3);
    }

    @Override
    public final void markRestoreHintShown() {
        // The count is never capped. Once it reaches 3 or more, shouldShowRestoreHint returns
        // false.
        int numOfShows = preferences.getInt("key_restore_session_reminder", /* default= */ 0) + 1;
        // For example, a stored 2 becomes 3, and from then on shouldShowRestoreHint returns false.
        preferences.edit().putInt("key_restore_session_reminder", numOfShows).apply();
    }

    @Override
    public final void markSessionRestored() {
        // 3 must equal the limit in shouldShowRestoreHint, so a single call stops the
        // reminder.
        preferences.edit().putInt("key_restore_session_reminder", 3).apply();
    }

    @Override
    public final void setLastUpdateTime(long lastUpdateTime) {
        preferences.edit().putLong("key_last_update_time", lastUpdateTime).apply();
    }

    @Override
    public final long getLastUpdateTime() {
        // Returns 0 both when nothing has been stored and when 0 was stored, so callers cannot
        // tell the two apart.
        return preferences.getLong("key_last_update_time", 0L);
    }

    @Override
    public final void setLastUpdateShownTime(long lastUpdateDialogTime) {
        preferences.edit().putLong("key_last_update_dialog_time", lastUpdateDialogTime).apply();
    }

    @Override
    public final long getLastUpdateShownTime() {
        return preferences.getLong("key_last_update_dialog_time", 0L);
    }

    @Override
    public final void setUpdateShownCount(int counter) {
        preferences.edit().putInt("key_last_update_dialog_counter", counter).apply();
    }

    @Override
    public final int getUpdateShownCount() {
        return preferences.getInt("key_last_update_dialog_counter", 0);
    }

    @Override
    public final void setRemoteConfig(String lastUpdateResult) {
        preferences.edit().putString("key_last_update_result", lastUpdateResult).apply();
    }

    @Override
    public final String getRemoteConfig() {
        // Returns null until setRemoteConfig has stored a value, so callers must handle null.
        return preferences.getString("key_last_update_result", null);
    }

    @Override
    public final String getStoredVersion() {
        // Returns null until setStoredVersion has been called.
        return preferences.getString("key_last_tracked_version", null);
    }

    @Override
    public final void setStoredVersion(String version) {
        preferences.edit().putString("key_last_tracked_version", version).apply();
    }

    @Override
    public final int getRandomDevicePercent() {
        // Returns 0 when no percent has been stored.
        return preferences.getInt("key_random_device_percent", 0);
    }

    @Override
    public final void setRandomDevicePercent(int percent) {
        preferences.edit().putInt("key_random_device_percent", percent).apply();
    }

    @Override
    public final boolean isSortByUpdatedTime() {
        // The key name and the fallback both come from resources: R.string.key_tabs_order names
        // the entry, and R.bool.tabs_order_default_value is used when it is missing.
        return preferences.getBoolean(App.getInstance().getString(R.string.key_tabs_order),
                App.getInstance().getResources().getBoolean(R.bool.tabs_order_default_value));
    }

    @Override
    public final boolean isTopBarAnimationEnabled() {
        // This default is fixed to true rather than read from resources.
        return preferences.getBoolean(App.getInstance().getString(R.string.key_full_screen), true);
    }

    @Override
    public final String getSearchProvider() {
        return preferences.getString(App.getInstance().getString(R.string.key_search_provider), "");
    }

    @Override
    public final boolean isSearchSuggestionsEnabled() {
        // Same pattern as isSortByUpdatedTime: the key comes from a string resource and the
        // fallback from R.bool.search_suggestions_default_value.
        return preferences.getBoolean(App.getInstance().getString(R.string.key_search_suggestions),
                App.getInstance().getResources().getBoolean(R.bool.search_suggestions_default_value));
    }

    @Override
    public final boolean isSearchHistoryEnabled() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_search_history),
                App.getInstance().getResources().getBoolean(R.bool.search_history_default_value));
    }

    @Override
    public final boolean isCookieSyncEnabled() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_cookies),
                App.getInstance().getResources().getBoolean(R.bool.cookies_default_value));
    }

    @Override
    public final boolean isIncognitoMode() {
        // Unlike the settings around it, the fallback here is the literal false, not a resource
        // value.
        return preferences.getBoolean(App.getInstance().getString(R.string.key_no_browsing_history), false);
    }

    @Override
    public final String getUserLanguage() {
        // When no language is stored, the fallback is the language_default_value string resource.
        return preferences.getString(App.getInstance().getString(R.string.key_language), App.getInstance().getString(R.string.language_default_value));
    }

    @Override
    public final void setInstallGuid(String uuidDevice) {
        preferences.edit().putString("key_uuid_device", uuidDevice).apply();
    }

    @Override
    public final String getInstallGuid() {
        // Returns null until setInstallGuid has stored an identifier.
        return preferences.getString("key_uuid_device", null);
    }

    @Override
    public final int getPagesCount() {
        return preferences.getInt("key_total_pages_count", 0);
    }

    @Override
    public final void setPagesCount(int totalPagesCount) {
        preferences.edit().putInt("key_total_pages_count", totalPagesCount).apply();
    }

    @Override
    public final int getSessionsCount() {
        return preferences.getInt("key_total_sessions_count", 0);
    }

    @Override
    public final void setSessionsCount(int totalSessionsCount) {
        preferences.edit().putInt("key_total_sessions_count", totalSessionsCount).apply();
    }

    @Override
    public final int getTotalSearchCount() {
        return preferences.getInt("key_total_search_count", 0);
    }

    @Override
    public final void setTotalSearchCount(int totalSearchCount) {
        preferences.edit().putInt("key_total_search_count", totalSearchCount).apply();
    }

    @Override
    public final int getTopSitesVersion() {
        return preferences.getInt("key_top_sites_version", 0);
    }

    @Override
    public final boolean hasTopSitesVersion() {
        // contains tells a missing key apart from a stored 0, which getTopSitesVersion cannot do
        // because it returns 0 in both cases.
        return preferences.contains("key_top_sites_version");
    }

    @Override
    public final void setTopSitesVersion(int version) {
        preferences.edit().putInt("key_top_sites_version", version).apply();
    }

    // Maps legacy numeric keys to the current key names and value types
    protected Map<Integer, MigrationHelper.KeyMigrationDesc> buildMigrationMap() {
        // Each entry pairs a legacy integer key with the current key name and the type its value
        // is moved as. An override should extend the map returned here so these entries still
        // migrate.
        Map<Integer, MigrationHelper.KeyMigrationDesc> map = new HashMap<>();
        // The types must match the getters; for example, key_restore_session_reminder is read with
        // getInt, so it is mapped as Integer.
        map.put(453990216, new MigrationHelper.KeyMigrationDesc("key_restore_session_reminder", Integer.class));
        map.put(691553814, new MigrationHelper.KeyMigrationDesc("key_last_update_time", Long.class));
        map.put(1108775931, new MigrationHelper.KeyMigrationDesc("key_last_update_dialog_time", Long.class));
        map.put(1222139406, new MigrationHelper.KeyMigrationDesc("key_last_update_dialog_counter", Integer.class));
        map.put(-1197470426, new MigrationHelper.KeyMigrationDesc("key_last_update_result", String.class));
        map.put(-1580263686, new MigrationHelper.KeyMigrationDesc("key_last_tracked_version", String.class));
        // These two keys are read in isLegacyInstall with getLong and getInt, matching the types
        // given here.
        map.put(252101835, new MigrationHelper.KeyMigrationDesc("key_installation_date_time", Long.class));
        map.put(-1601327605, new MigrationHelper.KeyMigrationDesc("key_num_of_days_since_install", Integer.class));
        // A new mutable map is built on each call, so callers and overrides may add entries
        // without affecting other calls.
        return map;
    }
}
