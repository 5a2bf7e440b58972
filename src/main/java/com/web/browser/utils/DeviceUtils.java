/*
 * Static helpers over Android system services, mostly reached through the application instance.
 * They report install time, locale, network state, CPU, heap and storage figures. Others hand
 * files to the download manager and media scanner, and read and write the clipboard. The rest
 * start activities for the store, file viewers, the file picker and sharing. Some lookups that can
 * fail return a neutral value instead of throwing, such as 0, "NONE" or null; openPlayStore logs a
 * missing store and does nothing.
 */
package com.web.browser.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;

import com.web.browser.App;
import com.web.browser.managers.Logger;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and system helpers; those without a Context parameter use the application.
 */
public class DeviceUtils {

    public static long getInstallTime() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e, "Error getting install time");
            return 0;
        }
    }

    public static String getIso3Language() {
        // Three-letter ISO 639-2 code of the default locale, for example "eng" for English.
        return Locale.getDefault().getISO3Language();
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Null when no network is active; every caller checks for that.
     */
    private static NetworkInfo getActiveNetwork() {
        return ((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        // Wi-Fi counts only while it is also connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        // The platform's type name, for example "WIFI" or "MOBILE", or "NONE" when offline.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    /**
     * Both baselines are taken when the class is initialized, so getCpuUsage measures from the
     * first use of DeviceUtils, not from process start.
     */
    private static final long LOAD_TIME = SystemClock.elapsedRealtime(), LOAD_CPU_TIME = Process.getElapsedCpuTime();

    /**
     * This process's CPU time as a percentage of the time since this class was first used.
     */
    public static String getCpuUsage() {
        long runTime = SystemClock.elapsedRealtime() - LOAD_TIME;
        // Both values are in milliseconds. For example, 500 ms of CPU over 2000 ms of wall time
        // gives 500 * 100 / 2000 = 25, shown as "25%". Integer division drops the fraction, and a
        // zero runTime yields "0%" instead of dividing by zero.
        return (runTime > 0 ? (Process.getElapsedCpuTime() - LOAD_CPU_TIME) * 100 / runTime : 0) + "%";
    }

    /**
     * Java heap in bytes: {used, max, available}.
     */
    public static Long[] getMemoryStats() {
        Runtime runtime = Runtime.getRuntime();
        // Used means allocated heap minus its free part. Available is max minus used, so it
        // includes heap not yet allocated. For example, total 64 MB and free 16 MB give used 48
        // MB; with max 256 MB, available is 208 MB.
        long used = runtime.totalMemory() - runtime.freeMemory();
        return new Long[]{used, runtime.maxMemory(), runtime.maxMemory() - used};
    }

    /**
     * Internal storage in bytes: {total, available}.
     */
    public static Long[] getStorageStats() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // blockSize is a long, so each product is computed in long. For example, 1,000,000 blocks
        // × 4096 bytes = 4,096,000,000 bytes, which would overflow an int.
        long blockSize = statFs.getBlockSize();
        return new Long[]{statFs.getBlockCount() * blockSize, statFs.getAvailableBlocks() * blockSize};
    }

    public static void addToDownloads(File file) {
        DownloadManager manager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        // The file name is used as both title and description. true lets the media scanner index
        // the file, and false shows no completion notification.
        manager.addCompletedDownload(file.getName(), file.getName(), true, FileUtils.getMimeType(file.getName()),
                file.getAbsolutePath(), file.length(), false);
    }

    public static void scanMediaFile(File file) {
        // With no MIME types given, the scanner works from the file itself. There is no completion
        // callback.
        MediaScannerConnection.scanFile(App.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void openPlayStore(Activity activity) {
        try {
            // The market scheme needs a store app. Without one the exception is logged and nothing
            // opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Logger.error(e, "No app store to open");
        }
    }

    /**
     * The text serves as both the clip's label and its content.
     */
    public static void copyToClipboard(String text) {
        ((ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /**
     * Null when the clipboard holds no text.
     */
    public static String getClipboardText(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first clip item is read. coerceToText turns URI or intent items into text as
        // well.
        CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).coerceToText(context) : null;
        return text != null ? text.toString() : null;
    }

    public static boolean isTablet() {
        // A smallest screen width of 600 dp or more counts as a tablet, whatever the orientation.
        return App.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth() {
        return App.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean hasViewerApp(String fileName, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, FileUtils.getMimeType(fileName));
        // True when at least one activity can view the URI as the MIME type derived from the file
        // name.
        return IntentUtils.isIntentResolvable(App.getInstance(), intent);
    }

    public static boolean canOpenFile(String fileName, String directory) {
        File file = new File(directory, fileName);
        // The file must exist as a regular file before any viewer is looked for.
        return FileUtils.isRegularFile(file) && hasViewerApp(fileName, Uri.fromFile(file));
    }

    public static void openFile(String fileName, Uri uri) {
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an activity.
        App.getInstance().startActivity(IntentUtils.createChooserIntent(fileName, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openDownloads() {
        App.getInstance().startActivity(IntentUtils.createDownloadsIntent());
    }

    /**
     * Starts the picker for result 225; a null intent picks any openable file. False when nothing
     * can handle it.
     */
    public static boolean openFilePicker(Activity activity, Intent intent) {
        if (intent == null) {
            // The fallback accepts any MIME type, but only content that can be opened as a stream.
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        }
        if (!IntentUtils.isIntentResolvable(activity, intent)) {
            return false;
        }
        activity.startActivityForResult(intent, 225);
        return true;
    }

    public static void shareText(Activity activity, String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject);
        // The chooser has no title, so the system's default is shown.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
