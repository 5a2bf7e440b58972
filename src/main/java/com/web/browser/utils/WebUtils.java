/*
 * Clears the web view's storage, cache and saved form and login data. It also splits a data: url
 * into its media subtype and decoded bytes.
 */
package com.web.browser.utils;

import android.content.Context;
import android.util.Base64;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.web.browser.App;
import com.web.browser.network.models.Base64Data;

public class WebUtils {

    public static void clearWebStorage(Context context) {
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Must run on the main thread, as it creates a WebView.
     */
    public static void clearWebCache(Context context) {
        // Passing true also removes the cache files on disk, not only the in-memory cache.
        new WebView(context).clearCache(true);
    }

    public static void clearWebViewData() {
        // Uses the application instance from App as the context, so it does not depend on the
        // calling screen.
        WebViewDatabase database = WebViewDatabase.getInstance(App.getInstance());
        database.clearFormData();
        database.clearHttpAuthUsernamePassword();
        database.clearUsernamePassword();
    }

    /**
     * Decodes "data:image/png;base64,...". mimeType gets the subtype ("png"), which callers use as
     * the file extension.
     */
    public static Base64Data parseBase64Data(String data) {
        Base64Data result = new Base64Data();
        // For "data:image/png;base64,AAAA" the comma is at 21, the part before ";" is "image/png"
        // and mimeType becomes "png". A comma at index 5 or earlier, or a missing "data:" prefix,
        // leaves mimeType "".
        int comma = data.indexOf(',');
        String mimeType = comma > 5 && data.startsWith("data:") ? data.substring(5, comma).split(";")[0] : "";
        result.mimeType = mimeType.substring(mimeType.indexOf('/') + 1);
        // With no comma, comma + 1 is 0, so the whole input is decoded.
        result.bytes = Base64.decode(data.substring(comma + 1), Base64.DEFAULT);
        return result;
    }
}
