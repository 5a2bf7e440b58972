package com.web.browser.ui.adapters;

import android.view.View;

/**
 * Runnable that applies a mode to a view later, for example when posted to a handler.
 */
final class HomeViewRecyclerAdapter$$Lambda$6 implements Runnable {
    private final HomeViewRecyclerAdapter.Mode mode;
    private final View view;

    private HomeViewRecyclerAdapter$$Lambda$6(View view, HomeViewRecyclerAdapter.Mode mode) {
        this.view = view;
        this.mode = mode;
    }

    public static Runnable create(View view, HomeViewRecyclerAdapter.Mode mode) {
        return new HomeViewRecyclerAdapter$$Lambda$6(view, mode);
    }

    @Override
    public final void run() {
        // Uses the view and mode captured at creation, not their current values.
        HomeViewRecyclerAdapter.setViewMode(this.view, this.mode);
    }
}
