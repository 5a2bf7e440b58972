/*
 * Opens the app's single SQLite database file at a fixed version and gives subclasses a way to run
 * one database call as an Observable that emits one value.
 */
package com.web.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.web.browser.managers.Logger;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public abstract class BaseSQLiteHelper extends SQLiteOpenHelper {
    public BaseSQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** DB */
    private static final String DB_NAME = "WEB_BROWSER.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old version, which subclasses
     * use to add tables.
     */
    private static final int DB_VERSION = 5;

    protected static <T> Observable<T> executeAsync(final Callable<T> callable) {
        Observable<T> observable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // Emits a single value and completes; an exception is logged and then nothing is
                    // emitted.
                    subscriber.onNext(callable.call());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    Logger.error(e,"Error of operation with db", "DB");
                }
            }
        });
        // The callable runs anew at each subscription, on an IO thread, so nothing touches the
        // database until someone subscribes.
        return observable.subscribeOn(Schedulers.io());
    }
}
