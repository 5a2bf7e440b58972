/*
 * Callbacks an activity implements to show a text message or a download-completed notice.
 */
package com.web.browser.ui.activity;

import com.web.browser.managers.Analytics;
import com.web.browser.network.models.DownloadData;

/**
 * Show message.
 */
public interface ShowMessage {
    void showMessage (String message, boolean isError);
    void showDownloadCompleted (DownloadData downloadData, Analytics analytics);
}
