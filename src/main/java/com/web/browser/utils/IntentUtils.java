/*
 * Builds and checks Android intents for the browser: an "open with" chooser for a file, the system
 * downloads screen, an intent parsed from an intent: URL, and a test that some activity can handle
 * an intent.
 */
package com.web.browser.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.Logger;

import java.net.URISyntaxException;
import java.util.List;

public class IntentUtils {

    public static Intent createChooserIntent(String fileName, Uri fileUri) {
        Intent newIntent = new Intent();
        newIntent.setAction(Intent.ACTION_VIEW);
        newIntent.setDataAndType(fileUri, FileUtils.getMimeType(fileName));
        return Intent.createChooser(newIntent, App.getInstance().getString(R.string.open_with));
    }

    public static Intent createDownloadsIntent() {
        Intent newIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return newIntent;
    }

    public static Intent parseIntentUri(String url) {
        Intent intent = null;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the explicit component, and the selector where the API level has it,
                // leaves the intent to be resolved only through browsable activity filters rather
                // than a target class named in the URL.
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
            }
        } catch (URISyntaxException e) {
            Logger.error(e, "Error building intent use URI_INTENT_SCHEME");
        }
        return intent;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // A null list and an empty list both mean that no activity matches.
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return list != null && !list.isEmpty();
    }

}
