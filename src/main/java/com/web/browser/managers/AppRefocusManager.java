package com.web.browser.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

/**
 * Logs an app launch on the first activity resume and a refocus on each resume after the app was
 * hidden; App.onTrimMemory clears appVisible when the UI is hidden.
 */
public class AppRefocusManager implements Application.ActivityLifecycleCallbacks {
    public boolean appVisible;
    private boolean launched;
    private final Analytics analytics;

    public AppRefocusManager(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!appVisible) {
            appVisible = true;
            analytics.logEvent(AnalyticsEventKey.APP_LAUNCH, launched ? AnalyticsEventValue.APP_REFOCUS : AnalyticsEventValue.APP_LAUNCH);
            launched = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
