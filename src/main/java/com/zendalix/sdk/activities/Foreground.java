/*
 * Tracks whether the app is in the foreground by watching activity resume and pause events, and
 * tells registered listeners when the app returns from the background. init creates and registers
 * one shared instance, and it must run before the static accessors because they read that
 * instance. A pause marks the app as background only if no activity resumes within 500 ms.
 */
package com.zendalix.sdk.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Foreground implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = Foreground.class.getName();
    private static Foreground instance;
    /**
     * Starts true, so the first resume after init notifies no listeners.
     */
    private boolean foreground = true;
    private boolean paused = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onBecameForeground();
    }

    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static boolean isForeground() {
        return instance.foreground;
    }

    public static boolean isBackground() {
        return !instance.foreground;
    }

    public static void addListener(Listener listener) {
        instance.listeners.add(listener);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityResumed(Activity activity) {
        this.paused = false;
        boolean wasBackground = !instance.foreground;
        instance.foreground = true;
        if (wasBackground) {
            // Listeners are called only on a change from background to foreground. An exception
            // from one listener is swallowed so the rest still run.
            for (int i = 0; i < this.listeners.size(); i++) {
                try {
                    instance.listeners.get(i).onBecameForeground();
                } catch (Exception e) {
                }
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        this.paused = true;
        // Moving to another screen of the app resumes it at once, so background is decided a
        // moment after the pause.
        handler.postDelayed(new Runnable() {
            public void run() {
                // paused is still true only if no activity resumed during the delay.
                if (instance.foreground && paused) {
                    instance.foreground = false;
                }
            }
        }, 500);
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
