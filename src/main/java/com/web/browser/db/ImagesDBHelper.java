/*
 * Defines the images table and the column values for one image row; DomainDBHelper.replaceTopSites
 * inserts these rows and links each one from a domain row's image_id.
 */
package com.web.browser.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class ImagesDBHelper extends BaseTableHelper {

    public static void createTable(final SQLiteDatabase db) {
        String createHistoryImagesTableQuery = "CREATE TABLE images (" +
                "_id INTEGER PRIMARY KEY," +
                "create_time LONG," +
                "update_time LONG," +
                "uri TEXT" +
                " )";
        db.execSQL(createHistoryImagesTableQuery);

    }

    /**
     * replaceTopSites passes the same time value as both createTime and updateTime.
     */
    static ContentValues buildImageValues(String imageUri, long createTime, long updateTime) {
        ContentValues cv = new ContentValues();
        cv.put("create_time", createTime);
        cv.put("update_time", updateTime);
        cv.put("uri", imageUri);
        return cv;
    }

}
