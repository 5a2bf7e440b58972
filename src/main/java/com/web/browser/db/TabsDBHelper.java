/*
 * Stores open tabs in browsing_tabs, keyed by _id and grouped by session_id. Besides row builders
 * and deletes by tab or by a list of session ids, cleanTabUrls rewrites stored URLs inside one
 * transaction. After that transaction commits, it deletes the per-tab file that
 * FileUtils.webViewFileName names in the app's files directory.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.web.browser.App;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class TabsDBHelper extends BaseTableHelper {

    public static void createTable(final SQLiteDatabase db) {
        String createTabsTableQuery = "CREATE TABLE browsing_tabs (" +
                "_id INTEGER PRIMARY KEY," +
                "session_id LONG," +
                "title TEXT," +
                "url TEXT," +
                "create_time LONG," +
                "update_time LONG" +
                " )";
        db.execSQL(createTabsTableQuery);
    }

    public static int deleteTab(SQLiteDatabase db, TabDataItem tabItem) {
        // Deletes by the tab's id only and returns how many rows were removed (0 or 1, since _id
        // is the primary key).
        return db.delete("browsing_tabs", "_id = " + tabItem.id, null);
    }

    public static Integer deleteTabsBySessions(SQLiteDatabase db, String[] sessions) {
        // The session ids, such as those returned by SessionDBHelper.deleteOldestSessions, are
        // joined into the IN list; returns the number of tabs removed.
        return db.delete("browsing_tabs", String.format("session_id IN (%s)", TextUtils.join(", ", sessions)), null);
    }

    /**
     * Returns the ids of all tabs in the given sessions as strings, null if the query returned no
     * cursor, or an empty array if no tab matched.
     */
    public static String[] findTabIdsBySessions(SQLiteDatabase db, String[] sessions) {
        String[] tabIds = null;
        final String clause = TextUtils.join(", ", sessions);

        Cursor cursor = db.query("browsing_tabs", new String[]{"_id"}, String.format("session_id IN (%s)", clause), null, null, null, null);
        if (null != cursor) {
            tabIds = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                do {
                    tabIds[cursor.getPosition()] = String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return tabIds;
    }

    public static int deleteAllTabs(SQLiteDatabase db) {
        return db.delete("browsing_tabs", null, null);
    }


    /**
     * Writes every column except _id, so an update with these values rewrites the whole row from
     * the item.
     */
    static ContentValues buildTabValues(TabDataItem tabData) {
        ContentValues cv = new ContentValues();
        cv.put("session_id", tabData.sessionId);
        cv.put("title", tabData.title);
        cv.put("url", tabData.url);
        cv.put("create_time", tabData.createdTime);
        cv.put("update_time", tabData.updatedTime);
        return cv;
    }

    /**
     * Finds tabs whose url contains a fixed host substring and removes the q query parameter from
     * each. If a thrown exception ends the transaction, the file deletion below is skipped.
     */
    public static void cleanTabUrls(SQLiteDatabase db) {
        db.beginTransaction();
        List<TabDataItem> items = null;
        try {
            Cursor cursor = db.query("browsing_tabs", null,
                    "url LIKE ?",
                    new String[]{"%c.browser-host.example%"},
                    null, null, null);

            if (null != cursor) {
                items = new ArrayList<>(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        final TabDataItem tab = new TabDataItem(
                                cursor.getLong(cursor.getColumnIndex("_id")),
                                cursor.getLong(cursor.getColumnIndex("session_id")),
                                cursor.getString(cursor.getColumnIndex("url")),
                                cursor.getString(cursor.getColumnIndex("title")),
                                cursor.getLong(cursor.getColumnIndex("create_time")),
                                cursor.getLong(cursor.getColumnIndex("update_time")));
                        items.add(tab);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }

            if (null != items) {
                for (TabDataItem item : items) {
                    final String url = UrlUtils.removeQueryParam(item.url, "q");
                    // When removing the parameter gives an empty or null result, the stored url is
                    // kept unchanged.
                    item.url = TextUtils.isEmpty(url) ? item.url : url;
                    db.update("browsing_tabs",
                            TabsDBHelper.buildTabValues(item),
                            "_id =? ",
                            new String[]{String.valueOf(item.id)});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Files are removed only after the transaction has ended, and one file per rewritten tab
        // is removed, each named from the tab id.
        if (null != items) {
            Observable
                    .from(items)
                    .map(item -> FileUtils.webViewFileName(item.id))
                    .map(filename -> FileUtils.deleteIfRegularFile(new File(App.getInstance().getFilesDir(), filename)))
                    .subscribe();
        }
    }
}
