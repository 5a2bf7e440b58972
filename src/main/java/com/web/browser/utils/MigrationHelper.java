/*
 * Moves data left under older names into the names the current app uses: WebView state files, one
 * SQLite database and one SharedPreferences file whose keys are then renamed. Old names are found
 * by comparing String.hashCode values against fixed constants. New preference keys come from a
 * caller-supplied map keyed by the hash of the old key. Each method catches every exception and
 * reports it to Crashlytics, so no failure reaches the caller.
 */
package com.web.browser.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.web.browser.App;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class MigrationHelper {

    public static void migrateWebViewFiles() {
        try {
            File filesDir = FileUtils.getFilesDirectory();
            String list[] = filesDir.list();
            // Only names longer than 19 characters qualify; the part after the prefix is kept, so
            // it becomes the tab id part of FileUtils.webViewFileName.
            for (String fName : list) {
                // legacy files are recognised by the hash of their 19-character prefix
                if (fName.length() > 19 && fName.substring(0, 19).hashCode() == -167174656) {
                    File oldFile = new File(filesDir, fName);
                    oldFile.renameTo(new File(filesDir, "browser.webview." + fName.substring(19)));
                    // After a successful rename the old path no longer exists, so this delete only
                    // has an effect when the rename failed.
                    oldFile.delete();
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public static void migrateDatabase(Application application) {
        try {
            // A database path for a placeholder name is requested only to learn its parent, the
            // databases directory; if there is no parent, files/databases is used.
            File dbPath = application.getDatabasePath(" ");
            File dbDir = null;
            if (dbPath != null) {
                dbDir = dbPath.getParentFile();
                if (dbDir == null) {
                    File filesDir = application.getFilesDir();
                    if (filesDir != null) {
                        dbDir = new File(filesDir, "databases");
                    }
                }
            }

            if (dbDir != null) {
                String[] list = dbDir.list();
                if (list != null) {
                    String oldDbName = "";
                    for (String fName : list) {
                        // legacy database is recognised by the hash of its file name
                        if (fName.hashCode() == 1060364539) {
                            // Only the first matching file name is taken.
                            oldDbName = fName;
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(oldDbName)) {
                        File oldDb = new File(dbDir, oldDbName);
                        File newDb = new File(dbDir, "WEB_BROWSER.db");
                        if (oldDb.exists()) {
                            oldDb.renameTo(newDb);
                            // The main file is already renamed, so deleteDatabase on the old name
                            // removes what is left under that name, such as journal files.
                            application.deleteDatabase(oldDbName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public static void migratePreferences(Application application, Map<Integer, KeyMigrationDesc> migrationMap) {

        try {
            File preferencesFolder = new File(App.getInstance().getApplicationInfo().dataDir, "shared_prefs");
            String preferenceName = null;
            if (preferencesFolder.exists() && preferencesFolder.isDirectory()) {
                String list[] = preferencesFolder.list();
                for (String fName : list) {
                    // The name is cut at the first dot, so "x.xml" is compared as "x".
                    int dotPosition = fName.indexOf('.');
                    if (dotPosition != -1)
                        fName = fName.substring(0, dotPosition);

                    // legacy preferences are recognised by the hash of their name without extension
                    if (fName.hashCode() == 423954366) {
                        preferenceName = fName;
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(preferenceName)) {
                // The file is renamed on disk before getSharedPreferences opens
                // "browser_preferences", so the old entries are read under the new name.
                File oldPreferenceFile = new File(App.getInstance().getApplicationInfo().dataDir, "shared_prefs" + File.separator + preferenceName + ".xml");
                oldPreferenceFile.renameTo(new File(App.getInstance().getApplicationInfo().dataDir, "shared_prefs" + File.separator + "browser_preferences.xml"));
                oldPreferenceFile.delete();

                SharedPreferences sharedPreferences = application.getSharedPreferences("browser_preferences", Context.MODE_PRIVATE);
                Map<String, ?> allEntries = sharedPreferences.getAll();
                Set<Integer> migrationKeys = migrationMap.keySet();
                for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                    // Each entry whose key hash is in the map has its value written under the new
                    // key by the typed put chosen from KeyMigrationDesc.type, then the old key is
                    // removed. The value must already have that type for the cast; a type outside
                    // the four handled ones only removes the old key.
                    int entryHash = entry.getKey().hashCode();
                    if (migrationKeys.contains(entryHash)) {
                        KeyMigrationDesc keyMigrationDesc = migrationMap.get(entryHash);

                        final Class type = keyMigrationDesc.type;

                        if (type == Integer.class) {
                            sharedPreferences.edit().putInt(keyMigrationDesc.key, (Integer) entry.getValue()).apply();
                        } else if (type == Long.class) {
                            sharedPreferences.edit().putLong(keyMigrationDesc.key, (Long) entry.getValue()).apply();
                        } else if (type == String.class) {
                            sharedPreferences.edit().putString(keyMigrationDesc.key, (String) entry.getValue()).apply();
                        } else if (type == Boolean.class) {
                            sharedPreferences.edit().putBoolean(keyMigrationDesc.key, (Boolean) entry.getValue()).apply();
                        }
                        sharedPreferences.edit().remove(entry.getKey()).commit();
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Target of one key migration: the new key name and the boxed class (Integer, Long, String or
     * Boolean) that selects the put method.
     */
    public static class KeyMigrationDesc {
        String key;
        Class type;

        public KeyMigrationDesc(String key, Class type) {
            this.key = key;
            this.type = type;
        }
    }
}
