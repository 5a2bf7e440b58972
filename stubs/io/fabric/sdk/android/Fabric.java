// Stand-in: no registry serves the Fabric/Crashlytics crash-reporting SDK. It writes what it is given to the Android log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "Started for " + context.getPackageName() + " with " + Arrays.toString(kits));
    }
}
