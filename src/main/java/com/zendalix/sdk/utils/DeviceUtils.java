package com.zendalix.sdk.utils;

import android.app.KeyguardManager;
import android.content.Context;

public class DeviceUtils {

    /**
     * True while the keyguard is shown or input is restricted.
     */
    static public boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return km.inKeyguardRestrictedInputMode();
    }
}
