/*
 * Defines the browsing_history_urls table and converts between its rows and UrlHistoryItem
 * objects. createTable creates it, buildUrlHistoryValues turns an item into column values for an
 * insert or update, readUrlHistoryItems turns a query cursor back into items, and
 * deleteAllUrlHistory empties the table. The column names are written as literals in each method,
 * so renaming a column means changing every one of them.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.web.browser.ui.models.UrlHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class UrlHistoryDBHelper extends BaseTableHelper {

    /**
     * Plain CREATE TABLE with no IF NOT EXISTS, so running it when the table already exists makes
     * execSQL throw.
     */
    public static void createTable(final SQLiteDatabase db) {
        String createBrowsingHistoryUrlsTableQuery = "CREATE TABLE browsing_history_urls (" +
                "_id INTEGER PRIMARY KEY," +
                "title TEXT," +
                "url TEXT," +
                "time_visited LONG," +
                "visit_count INTEGER" +
                ")";
        db.execSQL(createBrowsingHistoryUrlsTableQuery);
    }

    public static int deleteAllUrlHistory(@NonNull SQLiteDatabase db) {
        // A null where clause deletes every row; the result is the number of rows removed, 0 for
        // an empty table.
        return db.delete("browsing_history_urls", null, null);
    }

    /**
     * Always returns a list, empty for a null or empty cursor, and closes the cursor.
     */
    @NonNull
    static List<UrlHistoryItem> readUrlHistoryItems(Cursor cursor) {
        List<UrlHistoryItem> items = new ArrayList<>();
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    // The query behind the cursor must select all five columns read here.
                    UrlHistoryItem item = new UrlHistoryItem(
                            cursor.getLong(cursor.getColumnIndex("_id")),
                            cursor.getLong(cursor.getColumnIndex("time_visited")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getInt(cursor.getColumnIndex("visit_count")));
                    // Set after construction because the constructor takes no title.
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    items.add(item);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return items;
    }

    /**
     * _id is omitted so an insert gets a new id and an update keeps the old one.
     */
    public static ContentValues buildUrlHistoryValues(UrlHistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.title);
        values.put("url", item.url);
        values.put("time_visited", item.visitTime);
        values.put("visit_count", item.visitCount);
        return values;
    }
}
