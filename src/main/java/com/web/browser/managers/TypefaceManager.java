/*
 * Loads typefaces from the assets fonts folder by file name and keeps each in a static map, so a
 * given name is read from assets only once.
 */
package com.web.browser.managers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceManager {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface load(Context context, String typefaceName) {
        Typeface typeface = null;

        // A failed load is not cached, so the call returns null and the load is tried again on the
        // next call.
        if (!cache.containsKey(typefaceName)) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
                cache.put(typefaceName, typeface);
            } catch (Exception e) {
                Logger.error(e, "Error of load typeface", "LIFECYCLE");
            }
        } else {
            typeface = cache.get(typefaceName);
        }

        return typeface;
    }
}
