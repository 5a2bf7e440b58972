// Stand-in: no registry serves the Fabric/Crashlytics crash-reporting SDK. It writes what it is given to the Android log.
package com.crashlytics.android.core;

public class CrashlyticsCore {

    @Override
    public String toString() {
        return "CrashlyticsCore";
    }

    public static class Builder {

        /** A setting of the real builder; the stand-in has nothing to set. */
        public Builder a() {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
