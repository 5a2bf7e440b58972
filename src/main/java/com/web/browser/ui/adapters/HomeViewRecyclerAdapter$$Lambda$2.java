package com.web.browser.ui.adapters;

import java.io.File;

import rx.functions.Func1;

/**
 * Stateless mapper, so one shared instance serves every caller.
 */
final class HomeViewRecyclerAdapter$$Lambda$2 implements Func1 {
    private static final HomeViewRecyclerAdapter$$Lambda$2 instance = new HomeViewRecyclerAdapter$$Lambda$2();

    private HomeViewRecyclerAdapter$$Lambda$2() {
    }

    public static Func1 create() {
        return instance;
    }

    @Override
    public final Object call(Object obj) {
        // Input must be a File[]; anything else throws ClassCastException here.
        return HomeViewRecyclerAdapter.mapFiles((File[]) obj);
    }
}
