package com.web.browser.network;

import com.web.browser.managers.Logger;

import rx.Subscriber;

/**
 * A subscriber that ignores values and completion and logs errors; override what is needed.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e, "Error in subscription");
    }

    @Override
    public void onNext(T t) {
    }
}
