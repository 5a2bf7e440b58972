/*
 * Stores bookmarks in their own SQLite table and converts between its rows and Bookmark objects.
 * Callers create the table, insert rows built by toContentValues, read rows back through
 * cursorToBookmarks and delete rows by id, each on a database they pass in.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.web.browser.ui.models.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class BookmarksDBHelper extends BaseTableHelper {

    private static final String TABLE_NAME_BOOKMARK = "browsing_bookmark";
    private static final String _ID = "_id";
    private static final String BOOKMARK_NAME = "bookmark_name";
    private static final String BOOKMARK_URL = "bookmark_url";
    private static final String BOOKMARK_CREATE_TIME = "bookmark_create_time";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME_BOOKMARK +
                " (" +
                _ID + " INTEGER PRIMARY KEY" + "," +
                BOOKMARK_NAME + " TEXT" + "," +
                BOOKMARK_URL + " TEXT" + "," +
                BOOKMARK_CREATE_TIME + " LONG " + ")");
    }


    public static Integer deleteBookmark(SQLiteDatabase db, Bookmark bookmark) {
        // Matches on the bookmark's id alone, written into the clause. Returns how many rows were
        // removed, which is 0 if no row had that id.
        return db.delete(TABLE_NAME_BOOKMARK, _ID + " = " + bookmark.id, null);
    }

    @NonNull
    static List<Bookmark> cursorToBookmarks(Cursor cursor) {
        List<Bookmark> bookmarks = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    bookmarks.add(new Bookmark(cursor.getLong(cursor.getColumnIndex(_ID)),
                            cursor.getString(cursor.getColumnIndex(BOOKMARK_NAME)),
                            cursor.getString(cursor.getColumnIndex(BOOKMARK_URL)),
                            cursor.getLong(cursor.getColumnIndex(BOOKMARK_CREATE_TIME))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return bookmarks;
    }

    static ContentValues toContentValues(Bookmark bookmark) {
        // _ID is left out, so the database assigns the id on insert and the Bookmark's own id is
        // not stored.
        ContentValues storageRecord = new ContentValues();
        storageRecord.put(BOOKMARK_NAME, bookmark.name);
        storageRecord.put(BOOKMARK_URL, bookmark.url);
        storageRecord.put(BOOKMARK_CREATE_TIME, bookmark.createTime);
        return storageRecord;
    }
}
