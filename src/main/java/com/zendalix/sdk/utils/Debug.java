/*
 * Writes debug log lines only while the static enabled flag is set.
 */
package com.zendalix.sdk.utils;

import android.util.Log;

public class Debug {

    public static boolean enabled = false;

    public static void log(String msg) {
        if (enabled) {
            Log.d("ReactionDev", msg);
        }
    }
}
