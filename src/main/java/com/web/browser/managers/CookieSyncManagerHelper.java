/*
 * Clears or persists WebView cookies, choosing by SDK level between the CookieManager API on
 * Lollipop and newer and the CookieSyncManager flow on older versions. clearCookies removes every
 * cookie. flushCookies only pushes current cookies to storage, and it catches and logs or ignores
 * the exceptions it handles, so a failed flush does not reach the caller.
 */
package com.web.browser.managers;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.web.browser.App;

/**
 * Util class for managing cookies
 */
public class CookieSyncManagerHelper {

    /**
     * Use this method to remove all cookies from webview.
     *
     * @param context context
     */
    public static void clearCookies(Context context) {

        //clear cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Flushes before removal so pending writes reach storage first; removeAllCookies
            // returns at once and runs its callback when the deletion completes.
            cookieManager.flush();
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    // The Boolean result is not checked; the callback only logs.
                    Logger.debug("Cookie is cleared by New CookieManager", "WEBVIEW");
                }
            });
        } else {
            // On these versions CookieSyncManager.getInstance throws unless createInstance has
            // been called, so calling createInstance here also lets a later flushCookies find the
            // instance.
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            // Delete all the cookies
            cookieManager.removeAllCookie();
            // Order on the old path: remove all cookies and session cookies, stop syncing, force
            // one sync, then remove all cookies again.
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
            cookieManager.removeAllCookie();

            Logger.debug("Cookie is cleared by Old CookieManager", "WEBVIEW");
        }
    }

    /**
     * Saves any current cookies
     */
    public static void flushCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                // Any exception from the flush is ignored, so cookies may stay unsaved without a
                // sign to the caller.
                cookieManager.flush();
            } catch (Exception e) {
                // Do nothing
            }
        } else {
            CookieSyncManager cookieSyncManager;
            try {
                // getInstance throws IllegalStateException when createInstance has not run yet;
                // the catch logs it and creates the instance with the application context.
                cookieSyncManager = CookieSyncManager.getInstance();
            } catch (IllegalStateException e) {
                Logger.warn("Try to save cookie but got error:" + e.getMessage(), "WEBVIEW");
                cookieSyncManager = CookieSyncManager.createInstance(App.getInstance());
            }

            try {
                // A failed sync is only logged and not rethrown.
                cookieSyncManager.sync();
            } catch (IllegalStateException e) {
                Logger.warn("Try to sync cookie but got error:" + e.getMessage(), "WEBVIEW");
            }
        }
    }
}
