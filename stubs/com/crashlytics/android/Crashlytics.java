// Stand-in: no registry serves the Fabric/Crashlytics crash-reporting SDK. It writes what it is given to the Android log.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    private final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Non-fatal exception", throwable);
    }

    @Override
    public String toString() {
        return "Crashlytics{" + core + "}";
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
