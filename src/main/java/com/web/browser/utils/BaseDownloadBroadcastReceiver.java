/*
 * Listens on a LocalBroadcastManager for four download actions and turns them into analytics
 * events, toasts and a completion message. register stores the ShowMessage and subscribes with the
 * filter from createIntentFilter. unregister unsubscribes and clears the ShowMessage, so a
 * completion that arrives without one is still logged but not shown. analytics is an injected
 * field that onReceive uses directly, so injection must happen before the first broadcast.
 */
package com.web.browser.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.internet.webbrowser.R;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.activity.ShowMessage;
import com.web.browser.ui.utils.ToastUtils;

import javax.inject.Inject;

import static com.web.browser.utils.AnalyticsEventKey.CONTENT;
import static com.web.browser.utils.AnalyticsEventValue.FILE_DWNLD;
import static com.web.browser.utils.AnalyticsEventValue.IMAGE_DWNLD;
import static com.web.browser.utils.AnalyticsEventValue.IMAGE_DWNLD_BASE64;

public class BaseDownloadBroadcastReceiver extends BroadcastReceiver {

    @Inject Analytics analytics;
    @Inject Preferences preferences;

    /**
     * Set by register and cleared by unregister; onReceive checks it for null before showing a
     * completion.
     */
    protected ShowMessage messageShower;

    public final void register(@NonNull LocalBroadcastManager localBroadcastManager, @NonNull ShowMessage messageShower) {
        this.messageShower = messageShower;
        localBroadcastManager.registerReceiver(this, createIntentFilter());
    }

    /**
     * This method can be overridden. Each action string here must match a case in onReceive for
     * that broadcast to do anything.
     */
    protected IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download_completed_action");
        intentFilter.addAction("download_error_action");
        intentFilter.addAction("download_progress_action");
        intentFilter.addAction("download_start_action");
        return intentFilter;
    }

    public final void unregister(@NonNull LocalBroadcastManager localBroadcastManager) {
        localBroadcastManager.unregisterReceiver(this);
        messageShower = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        switch (intent.getAction()) {
            case "download_completed_action":
                DownloadData data = intent.getParcelableExtra("download_data");

                // Only the presence of this extra matters; its value is never read. Otherwise
                // FileUtils.isImageFile on the file name chooses between IMAGE_DWNLD and
                // FILE_DWNLD.
                if (intent.hasExtra("download_is_base64_image")) {
                    analytics.logEvent(CONTENT, IMAGE_DWNLD_BASE64);
                } else {
                    boolean isImage = FileUtils.isImageFile(data.fileName);
                    analytics.logEvent(CONTENT, isImage ? IMAGE_DWNLD : FILE_DWNLD);
                }

                if (messageShower != null) {
                    messageShower.showDownloadCompleted(data, analytics);
                }
                break;
            case "download_error_action":
                ToastUtils.showToast(intent.getExtras().getString("download_error_message"));
                break;
            // The filter accepts progress broadcasts, but they produce nothing here.
            case "download_progress_action":
                break;
            case "download_start_action":
                ToastUtils.showToastFromResource(R.string.download_started);
                break;
        }
    }
}
