package com.web.browser.utils;

import com.web.browser.App;

/**
 * The download receiver that activities register; its analytics and preferences are injected on
 * creation.
 */
public class DownloadBroadcastReceiver extends BaseDownloadBroadcastReceiver {

    public DownloadBroadcastReceiver() {
        App.getInstance().appComponent.inject(this);
    }
}
