/*
 * Replaces the static WebIconDatabase.getInstance under Robolectric, so any app code that asks for
 * the favicon store gets one shared instance on which open, close, icon requests and
 * retain/release calls all return at once, with no effect.
 */
package com.web.browser;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The web engine's favicon store, which Robolectric's host has no engine for: it keeps no icons. */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
    /**
     * Built once when the class loads and handed to every caller; since requestIconForPageUrl
     * never calls its listener, code waiting for an icon never gets one.
     */
    private static final WebIconDatabase EMPTY = new WebIconDatabase() {
        @Override public void open(String path) { }
        @Override public void close() { }
        @Override public void removeAllIcons() { }
        @Override public void requestIconForPageUrl(String url, IconListener listener) { }
        @Override public void bulkRequestIconForPageUrl(ContentResolver resolver, String where, IconListener listener) { }
        @Override public void retainIconForPageUrl(String url) { }
        @Override public void releaseIconForPageUrl(String url) { }
    };

    @Implementation
    protected static WebIconDatabase getInstance() {
        return EMPTY;
    }
}
