package com.web.browser.ui.adapters;

/**
 * Runnable carrying one scale value, fixed when the runnable is created.
 */
final class HomeViewRecyclerAdapter$$Lambda$4 implements Runnable {
    private final float value;

    private HomeViewRecyclerAdapter$$Lambda$4(float f) {
        this.value = f;
    }

    public static Runnable create(float f) {
        return new HomeViewRecyclerAdapter$$Lambda$4(f);
    }

    @Override
    public final void run() {
        // Later changes to the source value are not seen here.
        HomeViewRecyclerAdapter.applyScale(this.value);
    }
}
