/*
 * LRU cache of tabs keyed by id, with a byte budget of one eighth of the app memory class. Each
 * tab counts as one full-screen ARGB_8888 bitmap, and any tab leaving the cache is paused and
 * destroyed.
 */
package com.web.browser.managers;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.web.browser.App;
import com.web.browser.ui.widgets.Tab;

public class TabViewCacheManager extends LruCache<Long, Tab> {
    @Override
    protected void entryRemoved(boolean evicted, Long key, Tab oldValue, Tab newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);

        Logger.debug("Remove Tab from LRU cache tab title:" + oldValue.getTitle() + " tabId:" + oldValue.tabId, "TAB", Logger.Level.DETAILS);

        // LruCache calls this for explicit removals and replacements as well as evictions, so any
        // tab taken out of the cache is torn down.
        oldValue.pause();
        oldValue.destroy();
    }

    // The limit is in bytes, so each tab counts as one screen of ARGB_8888 pixels.
    @Override
    protected int sizeOf(Long key, Tab value) {
        DisplayMetrics metrics = App.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels * metrics.heightPixels * 4;
    }


    public TabViewCacheManager() {

        super(calcCache());
    }

    // Cache size to 1/8 of available app memory
    private static int calcCache() {
        ActivityManager activityManager =
                (ActivityManager) App.getInstance()
                        .getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        // Example: memory class 192 gives 25,165,824 bytes; a 1080x1920 screen weighs 8,294,400
        // bytes per tab, so three tabs fit.
        return 1024 * 1024 * memoryClass / 8;
    }
}
