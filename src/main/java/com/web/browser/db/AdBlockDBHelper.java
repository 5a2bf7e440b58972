/*
 * Stores ad block domains in one SQLite table and maps its rows to and from AdBlockDomainItem.
 * Each method takes an open database, so BrowsingDBHelper supplies the connection and thread: it
 * creates the table, inserts rows built by toContentValues, and reads, deletes or clears rows
 * here.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.web.browser.db.models.AdBlockDomainItem;

import java.util.ArrayList;
import java.util.List;

public class AdBlockDBHelper extends BaseTableHelper{
    static final String TABLE_NAME = "adblock_domains";

    private static final String _ID = "_id";

    /** ad block domains */
    static final String ADBLOCK_DOMAIN = "adblock_domain";
    private static final String ADBLOCK_DOMAIN_STATUS = "adblock_domain_status";
    private static final String CREATE_TIME = "create_time";

    public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME +
                    " (" +
                    _ID + " INTEGER PRIMARY KEY" + "," +
                    ADBLOCK_DOMAIN + " TEXT" + "," +
                    ADBLOCK_DOMAIN_STATUS + " INTEGER" + "," +
                    CREATE_TIME + " LONG " + ")");
    }

    public static List<AdBlockDomainItem> getDomains(SQLiteDatabase db){
        // Reads all columns of every row with no ordering, so the list follows SQLite's row order.
        // An empty table or a null cursor yields an empty list.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
        List<AdBlockDomainItem> items = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    items.add(new AdBlockDomainItem(cursor.getLong(cursor.getColumnIndex(_ID)),
                            cursor.getString(cursor.getColumnIndex(ADBLOCK_DOMAIN)),
                            cursor.getLong(cursor.getColumnIndex(CREATE_TIME)),cursor.getInt(cursor.getColumnIndex(ADBLOCK_DOMAIN_STATUS))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return items;
    }

    public static int deleteDomain(SQLiteDatabase db, String domain, int status){
        // A row is removed only when both its domain and its status match. The status is bound as
        // text, so status 1 becomes "1".
        return db.delete(TABLE_NAME, ADBLOCK_DOMAIN + " = ? AND "+ADBLOCK_DOMAIN_STATUS + " = ? ", new String[]{domain, String.valueOf(status)});
    }

    public static int clearDomains(SQLiteDatabase db){
        return db.delete(TABLE_NAME, null, null);
    }

    static ContentValues toContentValues(AdBlockDomainItem item) {
        // _ID is left out, so each insert gets a new row id. listType is written to the status
        // column that deleteDomain filters on.
        ContentValues storageRecord = new ContentValues();
        storageRecord.put(ADBLOCK_DOMAIN, item.domain);
        storageRecord.put(CREATE_TIME, item.createTime);
        storageRecord.put(ADBLOCK_DOMAIN_STATUS,item.listType);
        return storageRecord;
    }
}
