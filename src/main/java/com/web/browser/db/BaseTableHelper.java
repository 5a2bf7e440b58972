/*
 * Gives table helpers shared row counting and trimming of the oldest rows, as static methods on a
 * database the caller passes in.
 */
package com.web.browser.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.web.browser.managers.Logger;

public class BaseTableHelper {
    public static int getRowCount(SQLiteDatabase db, String table) {
        // Counts by loading every row into a cursor. A null cursor counts as 0.
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        int result = 0;
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }
        return result;
    }

    /**
     * With 100 rows and rowsToDelete 30, the 30 lowest by orderField go and 70 remain.
     */
    public static int trimTable(SQLiteDatabase db, int rowsToDelete, String table, String orderField) {
        // The table needs an _id column. If rowsToDelete exceeds the row count, every row is
        // deleted.
        String deleteQuery = String.format("DELETE FROM %s WHERE _id in (SELECT _id FROM %s ORDER BY %s  ASC LIMIT %s )", table, table, orderField, String.valueOf(rowsToDelete));
        int deletedRows = db.compileStatement(deleteQuery).executeUpdateDelete();
        Logger.debug("Trim of table:" + table + " deleted " + deletedRows + " rows", "DB", Logger.Level.DETAILS);
        // VACUUM rebuilds the file so the space of the deleted rows is given back.
        vacuum(db);
        return deletedRows;
    }

    protected static void vacuum(SQLiteDatabase database) {
        database.compileStatement("VACUUM").execute();
    }
}
