/*
 * Keeps browsing history within bounds and clears browsing data. Constructing it subscribes at
 * once to both history counts in DBStorage and trims each table that has grown past 100 rows.
 * clearBrowsingData wipes cookies, web storage, caches, WebView data and app files on the calling
 * thread, then clears the history tables through an observable.
 */
package com.web.browser.managers;

import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.WebUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class HistoryManager {

    public DBStorage dbStorage;

    public HistoryManager(DBStorage dbStorage) {
        this.dbStorage = dbStorage;
        // Once a table holds more than 100 entries, delete the excess plus 30 more
        this.dbStorage.getHistoryCount()
                .filter(count -> (count > 100))
                .flatMap(count -> {
                    // With 150 rows this deletes 150 - 100 + 30 = 80 and leaves 70, so a trim is
                    // not needed again after every single new entry.
                    int numRecordsToDelete = count - 100 + 30;
                    return this.dbStorage.trimHistory(numRecordsToDelete);
                })
                .subscribe(deleted -> Logger.debug("Trim history to limit deleted: " + deleted + " items", "DB"));
        this.dbStorage.getUrlHistoryCount()
                .filter(count -> (count > 100))
                .flatMap(count -> {
                    // The same rule as for page history, applied to the URL table on its own.
                    int numRecordsToDelete = count - 100 + 30;
                    return this.dbStorage.trimUrlHistory(numRecordsToDelete);
                })
                .subscribe(deleted -> Logger.debug("Trim url history to limit deleted: " + deleted + " items", "DB"));
    }

    public final void clearBrowsingData(Observer<Boolean> observer) {
        CookieSyncManagerHelper.clearCookies(App.getInstance());
        WebUtils.clearWebStorage(App.getInstance());
        WebUtils.clearWebCache(App.getInstance());
        WebUtils.clearWebViewData();
        FileUtils.clearFilesDirectory(App.getInstance());
        subscribeClearHistory(observer);
    }

    public final void subscribeClearHistory(Observer<Boolean> observer) {
        // Cached, so the observer and the log below share one run of the clear.
        Observable<Boolean> observable = dbStorage.clearBrowsingHistory().cache();
        // Only the observer's delivery moves to the main thread; the logging subscription below
        // gets the result on whatever thread the storage emits on.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        observable.subscribe(result -> Logger.debug("Clear history result is " + (result ? "successful" : "unsuccessful"), "DB"));
    }


}
