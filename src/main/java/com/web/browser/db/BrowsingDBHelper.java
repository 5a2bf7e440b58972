/*
 * Ties the ad block table into the shared browsing database and serves it as asynchronous calls.
 * onCreate and onUpgrade add the table to what the superclass builds. Each public method wraps one
 * AdBlockDBHelper call in executeAsync, so it runs on an IO thread only once subscribed and emits
 * one result.
 */
package com.web.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.web.browser.db.models.AdBlockDomainItem;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class BrowsingDBHelper extends BaseDBHelper implements DBAdBlockStorage {
    private AdBlockDBHelper adBlockHelper = new AdBlockDBHelper();

    public BrowsingDBHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        AdBlockDBHelper.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // The ad block table arrived at version 4. Upgrading from 3 to 5 creates it, while a
        // database already at 4 keeps its table.
        if(oldVersion<4){
            AdBlockDBHelper.createTable(db);
        }
    }

     @Override
    public final Observable<Long> insertDomain(final AdBlockDomainItem item) {
        return executeAsync(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // Emits the new row id, or -1 if SQLite rejects the row.
                return getWritableDatabase().insert(AdBlockDBHelper.TABLE_NAME, null, adBlockHelper.toContentValues(item));
            }
        });
    }

    @Override
    public final Observable<Integer> updateDomain(final AdBlockDomainItem item) {
        return executeAsync(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Matches by domain alone, so every row with item.domain gets the item's status
                // and time, whatever its current status.
                return getWritableDatabase().update(AdBlockDBHelper.TABLE_NAME,
                        adBlockHelper.toContentValues(item),
                        AdBlockDBHelper.ADBLOCK_DOMAIN + " = ?",
                        new String[]{item.domain});
            }
        });
    }

    @Override
    public final Observable<Integer> deleteDomain(final String domain, final int status) {
        return executeAsync(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return adBlockHelper.deleteDomain(getWritableDatabase(), domain, status);
            }
        });
    }

    @Override
    public final Observable<List<AdBlockDomainItem>> getDomains() {
        return executeAsync(new Callable<List<AdBlockDomainItem>>() {
            @Override
            public List<AdBlockDomainItem> call() throws Exception {
                // Reads with the readable database. An empty table emits an empty list.
                return adBlockHelper.getDomains(getReadableDatabase());
            }
        });
    }

    @Override
    public final Observable<Integer> clearDomains() {
        return executeAsync(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return adBlockHelper.clearDomains(getWritableDatabase());
            }
        });
    }
}
