/*
 * Stores visited URLs with their visit time in browsing_history: buildHistoryValues maps a
 * HistoryItem to columns, updateHistoryItem rewrites rows keyed by URL, and readHistoryItems turns
 * a query cursor back into a list of items.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.web.browser.ui.models.HistoryItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryDBHelper extends BaseTableHelper {

    public static void createTable(final SQLiteDatabase db) {
        // pattern holds the visited URL and time holds the visit time; buildHistoryValues does not
        // write subtitle.
        String createBrowsingHistoryTableQuery = "CREATE TABLE browsing_history (" +
                "_id INTEGER PRIMARY KEY," +
                "pattern TEXT," +
                "subtitle TEXT," +
                "time LONG "+
                ")";
        db.execSQL(createBrowsingHistoryTableQuery);
    }


    /**
     * Matches rows whose pattern equals item.url and returns how many were changed; if no row
     * matches, 0 is returned and no row is inserted.
     */
    public static int updateHistoryItem(@NonNull SQLiteDatabase db, HistoryItem item) {
        return db.update("browsing_history", buildHistoryValues(item), "pattern = ?", new String[]{item.url});
    }

    public static int deleteAllHistory(@NonNull SQLiteDatabase db) {
        return db.delete("browsing_history", null, null);
    }

    @NonNull
    static List<HistoryItem> readHistoryItems(Cursor cursor) {
        List<HistoryItem> items = new ArrayList<>();
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    HistoryItem item = new HistoryItem(
                            cursor.getLong(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("pattern")),
                            cursor.getLong(cursor.getColumnIndex("time")));
                    items.add(item);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Only pattern and time are set, so an update leaves subtitle as it was.
     */
    public static ContentValues buildHistoryValues(HistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("pattern", item.url);
        values.put("time", item.visitTime);
        return values;
    }


}
