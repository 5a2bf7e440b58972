/*
 * Manages browsing_session rows, each of which groups the browsing_tabs rows that share its _id as
 * session_id. Reads of the latest session and merges of the two newest sessions order sessions by
 * create_time descending through the sortOrder field. deleteOldestSessions removes session rows
 * and returns their ids as strings, which is the form that TabsDBHelper.deleteTabsBySessions and
 * findTabIdsBySessions accept. deleteOrphanSessions removes sessions that no tab references.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;

import java.util.ArrayList;

public class SessionDBHelper extends BaseTableHelper {

    /**
     * Newest first; mergeSessions and readLatestSession depend on this to treat the first row as
     * the latest session.
     */
    private String sortOrder = "create_time DESC";

    public static void createTable(final SQLiteDatabase db) {
        String createSessionTableQuery = "CREATE TABLE browsing_session (" +
                "_id INTEGER PRIMARY KEY," +
                "create_time LONG" +
                " )";
        db.execSQL(createSessionTableQuery);
    }

    /**
     * The LEFT JOIN leaves session_id NULL for a session with no tab, and only those sessions are
     * deleted. Always returns true; a SQL error surfaces as an exception from execSQL.
     */
    public static boolean deleteOrphanSessions(final SQLiteDatabase db) {
        //Clean sessions which have no tabs
        String cleanEmptySessionsQuery = "DELETE FROM browsing_session WHERE _id IN " +
                " (SELECT browsing_session._id FROM browsing_session" +
                " LEFT JOIN browsing_tabs" +
                " ON browsing_session._id = browsing_tabs.session_id" +
                " WHERE browsing_tabs.session_id IS NULL" +
                ")";
        db.execSQL(cleanEmptySessionsQuery);
        return true;
    }


    static ContentValues buildSessionValues(Session session) {
        ContentValues values = new ContentValues();
        values.put("create_time", session.createTime);
        return values;
    }

    /**
     * Merges only when at least two sessions exist and the newest one is sessionId. Example: with
     * sessions 7 (newest) and 5 and sessionId 7, tabs with session_id 5 are moved to 7, session 5
     * is deleted, and session 7 is returned with all its tabs. In every other case the method
     * returns null and changes nothing. The transaction is committed in both cases.
     */
    public final Session mergeSessions(final SQLiteDatabase db, final long sessionId) {
        db.beginTransaction();
        Session mergedSession = null;
        try {
            // The limit "2" fetches just the two newest sessions; with fewer rows getCount is
            // below 2 and no merge happens.
            Cursor cursor = db.query("browsing_session", new String[]{"_id"}, null, null, null, null, sortOrder, "2");
            if (null != cursor && cursor.getCount() == 2) {
                if (cursor.moveToFirst()) {
                    final long firstSessionId = cursor.getLong(cursor.getColumnIndex("_id"));
                    if (cursor.moveToNext()) {
                        final long secondSessionId = cursor.getLong(cursor.getColumnIndex("_id"));
                        if (firstSessionId == sessionId && secondSessionId != 0L) {
                            //We have a two last sessions and need to merge them .
                            ContentValues tabValues = new ContentValues();
                            tabValues.put("session_id", firstSessionId);
                            // Tabs are moved before the second session is deleted, so no tab is
                            // left pointing at a removed session.
                            db.update("browsing_tabs", tabValues,
                                    "session_id = ? ",
                                    new String[]{String.valueOf(secondSessionId)});
                            db.delete("browsing_session", "_id = " + secondSessionId, null);
                            // The newest session is re-read here so the returned value includes
                            // the tabs just moved into it.
                            mergedSession = readLatestSession(db);
                        }
                    }
                }
                cursor.close();
            } else if (null != cursor) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return mergedSession;
    }

    /**
     * Wraps readLatestSession in a transaction so the session row and its tabs are read together;
     * returns null when there are no sessions.
     */
    public final Session getLatestSession(final SQLiteDatabase db) {
        Session latestSession = null;
        db.beginTransaction();
        try {
            latestSession = readLatestSession(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return latestSession;
    }

    /**
     * Reads the newest session, closes that cursor, then loads that session's tabs with the newest
     * tab first. Returns null when the session table is empty. Callers provide the transaction.
     */
    private Session readLatestSession(SQLiteDatabase db) {
        Cursor cursor = db.query("browsing_session", null, null, null, null, null, sortOrder, "1");
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                Session session = new Session(cursor.getLong(cursor.getColumnIndex("_id")), new ArrayList<>(), cursor.getLong(cursor.getColumnIndex("create_time")));
                cursor.close();

                cursor = db.query("browsing_tabs", null,
                        "session_id = ?", new String[]{String.valueOf(session.id)},
                        null, null, "create_time DESC");

                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        do {

                            final TabDataItem tab = new TabDataItem(
                                    cursor.getLong(cursor.getColumnIndex("_id")),
                                    cursor.getLong(cursor.getColumnIndex("session_id")),
                                    cursor.getString(cursor.getColumnIndex("url")),
                                    cursor.getString(cursor.getColumnIndex("title")),
                                    cursor.getLong(cursor.getColumnIndex("create_time")),
                                    cursor.getLong(cursor.getColumnIndex("update_time"))
                            );

                            session.tabs.add(tab);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                return session;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Collects up to limit session ids, deletes those sessions and returns their ids as strings,
     * or returns null if none were found. Their tabs are not deleted here; the returned ids can be
     * passed to TabsDBHelper.deleteTabsBySessions. vacuum is called on both paths.
     */
    public static String[] deleteOldestSessions(final SQLiteDatabase db, final int limit) {
        Cursor cursor = db.query("browsing_session", new String[]{"_id"}, null, null, null, null, null, String.valueOf(limit));
        if (null != cursor) {
            final String[] foundSessionIds = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                do {
                    // The cursor position indexes the array, so the ids fill it in query order
                    // with no gaps.
                    foundSessionIds[cursor.getPosition()] = String.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
                }
                while (cursor.moveToNext());
                cursor.close();
                final String whereClause = String.format("_id IN (%s)", TextUtils.join(", ", foundSessionIds));
                db.delete("browsing_session", whereClause, null);
                vacuum(db);
                return foundSessionIds;
            }
            cursor.close();
        }
        vacuum(db);
        return null;
    }


}
