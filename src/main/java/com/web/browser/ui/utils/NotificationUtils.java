/*
 * Posts a notification for a finished download. Tapping it opens a chooser for the file when some
 * app can view it, or else the downloads screen, and the notification clears itself once tapped.
 */
package com.web.browser.ui.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.web.browser.App;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.IntentUtils;
import com.web.browser.utils.RandomUtils;

public class NotificationUtils {
    public static void showDownloadNotification(String title, String downloadName, Uri downloadUri) {
        NotificationManager notificationManager = (NotificationManager)App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id gives each download its own notification instead of replacing the last one,
        // unless two random numbers happen to match.
        showNotification(notificationManager, RandomUtils.randomNumber(), title, downloadName, downloadUri);
    }

    public static void showNotification(NotificationManager manager, int id, String title, String downloadName, Uri downloadUri) {
        Intent intent = DeviceUtils.hasViewerApp(downloadName, downloadUri)?IntentUtils.createChooserIntent(downloadName, downloadUri):IntentUtils.createDownloadsIntent();
        // The notification id also serves as the PendingIntent request code, so each notification
        // gets its own PendingIntent instead of sharing one with the same intent.
        PendingIntent notifyIntent = PendingIntent.getActivity(App.getInstance(), id, intent, 0);
        // setProgress(0, 0, false) shows no progress bar, and the small icon is the system's
        // download-done icon.
        Notification notification = new NotificationCompat.Builder(App.getInstance()).setContentTitle(title).setAutoCancel(true).setProgress(0, 0, false).setSmallIcon(android.R.drawable.stat_sys_download_done).setContentIntent(notifyIntent).setContentText(downloadName).build();
        // Posting with an id already on screen replaces that notification.
        manager.notify(id, notification);
    }
}
