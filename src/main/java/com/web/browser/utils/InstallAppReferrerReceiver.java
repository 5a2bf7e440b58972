package com.web.browser.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.web.browser.App;
import com.web.browser.managers.Analytics;

import javax.inject.Inject;

public class InstallAppReferrerReceiver extends BroadcastReceiver {

    @Inject
    Analytics analytics;

    /**
     * Injection happens on receive: a host may build the receiver before App.onCreate has run.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        App.getInstance().appComponent.inject(this);
        // Only the presence of the "referrer" extra is checked. Its value is never sent.
        if (intent != null && intent.hasExtra("referrer")) {
            analytics.logEvent(AnalyticsEventKey.INSTALL, AnalyticsEventValue.INSTALL_REFERRER);
        }
    }
}
