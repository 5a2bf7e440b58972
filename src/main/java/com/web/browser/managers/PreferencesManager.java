/*
 * Stores ad blocker settings and update-behaviour flags in the SharedPreferences-style
 * `preferences` object inherited from BasePreferencesManager. Every setter writes one key with
 * `apply()`, and every getter reads the same key with a fixed default. Two update flags take their
 * keys from string resources. `buildMigrationMap` adds the four ad blocker keys to the parent's
 * migration map, so the inherited migration can carry those values over with their types.
 */
package com.web.browser.managers;

import android.app.Application;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.utils.MigrationHelper;

import java.util.Map;

public class PreferencesManager extends BasePreferencesManager implements Preferences {
    /**
     * Read once, when the class loads, from the App singleton's resources, so `App.getInstance()`
     * must already return a live instance before this class is first touched.
     */
    private static final String enableAdblockKey = App.getInstance().getResources().getString(R.string.key_enable_adblock);

    public PreferencesManager(Application application) {
        super(application);
    }

    @Override
    public final void setEnableAdblock(boolean value) {
        // `apply()` commits in memory at once and writes to disk in the background, so a getter
        // called straight after sees the new value.
        preferences.edit().putBoolean(enableAdblockKey, value).apply();
    }

    @Override
    public final boolean isEnableAdblock() {
        // The ad blocker is off until it has been switched on once.
        return preferences.getBoolean(enableAdblockKey, false);
    }

    @Override
    public final int getErrorAdblockDataCounter() {
        // Starts at 0 when nothing has been stored yet.
        return preferences.getInt("key_error_adblock_data_counter", 0);
    }

    @Override
    public final void setErrorAdblockDataCounter(int value) {
        preferences.edit().putInt("key_error_adblock_data_counter", value).apply();
    }

    @Override
    public final String getAdblockBlackDataSignature() {
        // Null, not empty, when no signature has been saved; callers must handle that case.
        return preferences.getString("key_adblock_black_data_signature", null);
    }

    @Override
    public final void setAdblockBlackDataSignature(String value) {
        preferences.edit().putString("key_adblock_black_data_signature", value).apply();
    }

    @Override
    public final String getAdblockDataSignature() {
        return preferences.getString("key_adblock_data_signature", null);
    }

    @Override
    public final void setAdblockDataSignature(String value) {
        preferences.edit().putString("key_adblock_data_signature", value).apply();
    }

    @Override
    public final boolean isUpdateOnWifiOnly() {
        // The fallback comes from a boolean resource rather than a literal, so the default can
        // differ by resource configuration.
        return preferences.getBoolean(App.getInstance().getString(R.string.key_update_on_wi_fi_only),
                App.getInstance().getResources().getBoolean(R.bool.update_on_wi_fi_only_default_value));
    }

    @Override
    public final boolean isNotifyOnUpdate() {
        return preferences.getBoolean(App.getInstance().getString(R.string.key_notify_on_update), false);
    }

    @Override
    protected final Map<Integer, MigrationHelper.KeyMigrationDesc> buildMigrationMap(){
        Map<Integer, MigrationHelper.KeyMigrationDesc> migrationMap = super.buildMigrationMap();
        // Each entry pairs an integer id with a key and its value type; the parent's entries are
        // kept and these four are added beside them.
        migrationMap.put(594253371, new MigrationHelper.KeyMigrationDesc(enableAdblockKey, Boolean.class));
        migrationMap.put(937049807, new MigrationHelper.KeyMigrationDesc("key_error_adblock_data_counter", Integer.class));
        migrationMap.put(-2133569228, new MigrationHelper.KeyMigrationDesc("key_adblock_black_data_signature", String.class));
        migrationMap.put(-1116024396, new MigrationHelper.KeyMigrationDesc("key_adblock_data_signature", String.class));
        return migrationMap;
    }
}
