package com.web.browser.managers;

import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.WebUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.ObserverSubscriber;

public class HistoryManager {

    public DBStorage dbStorage;

    public HistoryManager(DBStorage dbStorage) {
        this.dbStorage = dbStorage;
        // Once a table holds more than 100 entries, delete the excess plus 30 more
        this.dbStorage.getBookmarkCount()
                .a(integer -> (integer > 100))
                .b(integer -> {
                    // Example: 150 rows gives 150 - 100 + 30 = 80 deletions and leaves 70.
                    // Trimming then runs again only after 31 new rows.
                    int numRecordsToDelete = integer - 100 + 30;
                    return this.dbStorage.deleteTabById(numRecordsToDelete);
                })
                .b(integer -> Logger.debug("Trim history to limit deleted: " + integer + " items", "DB"));
        this.dbStorage.getHistoryCount()
                .a(integer -> (integer > 100))
                .b(integer -> {
                    // Same formula as above. The 100 here must match the filter's 100, or a lower
                    // threshold could ask for zero or negative deletions.
                    int numRecordsToDelete = integer - 100 + 30;
                    return this.dbStorage.deleteTab(numRecordsToDelete);
                })
                .b(integer -> Logger.debug("Trim url history to limit deleted: " + integer + " items", "DB"));
    }

    /**
     * Cookies, web storage, cache, WebView data and app files are cleared before the database
     * step. Only the database step reports to observer.
     */
    public final void clearBrowsingData(Observer<Boolean> observer) {
        CookieSyncManagerHelper.clearCookies(App.getInstance());
        WebUtils.clearWebStorage(App.getInstance());
        WebUtils.clearWebCache(App.getInstance());
        WebUtils.clearWebViewData();
        FileUtils.clearFilesDirectory(App.getInstance());
        subscribeClearHistory(observer);
    }

    public final void subscribeClearHistory(Observer<Boolean> observer) {
        Observable<Boolean> observable = dbStorage.hasData();
        Observable<Boolean> scheduled = observable.a(AndroidSchedulers.a());
        // A plain Observer is wrapped in ObserverSubscriber, so both kinds can be subscribed the
        // same way.
        if (observer instanceof Subscriber) {
            Observable.a((Subscriber<? super Boolean>) observer, scheduled);
        } else {
            Subscriber subscriber = new ObserverSubscriber(observer);
            Observable.a(subscriber, scheduled);
        }
        observable.b(result -> Logger.debug("Clear history result is " + (result ? "successful" : "unsuccessful"), "DB"));
    }


}
