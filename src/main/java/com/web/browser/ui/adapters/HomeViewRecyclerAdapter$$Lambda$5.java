package com.web.browser.ui.adapters;

import android.view.View;

/**
 * Runnable that animates the captured view when posted or run.
 */
final class HomeViewRecyclerAdapter$$Lambda$5 implements Runnable {
    private final View view;

    private HomeViewRecyclerAdapter$$Lambda$5(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new HomeViewRecyclerAdapter$$Lambda$5(view);
    }

    @Override
    public final void run() {
        // The view reference is held until the runnable is dropped.
        HomeViewRecyclerAdapter.animateView(this.view);
    }
}
