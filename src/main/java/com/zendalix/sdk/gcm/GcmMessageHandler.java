/*
 * Handles each incoming push payload in order. Messages flagged "internal" are reported back
 * first. When "store_backup" is "1", the backup token that RegistrationIntentService saved is
 * copied over the main token. The whole bundle then goes to MessageManager.
 */
package com.zendalix.sdk.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmListenerService;
import com.zendalix.sdk.MessageManager;
import com.zendalix.sdk.utils.AtomUtils;

/**
 * This class handles GCM push notifications
 */
public class GcmMessageHandler extends GcmListenerService{

    @Override
    public final void onMessageReceived(Bundle extras) {
        Context context = getBaseContext();
        //Report internal messages
        String internal = extras.getString("internal", "");
        if(!internal.equals("")){
            String id = extras.getString("msg", "");
            String retry = extras.getString("retry", "");
            int retries = 0;
            // Only the exact string "1" turns retries on; any other value, including a missing
            // key, leaves 0.
            if(retry.equals("1")){
                retries = 15;
            }
            // The message id is prefixed with an underscore, so msg "42" is reported as "_42".
            AtomUtils.reportError(context, "_" + id, "1", retries);
        }
        //Check if backup token needs to be stored to shared preferences
        String storeBackup = extras.getString("store_backup", "");
        if(storeBackup.equals("1")){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String token = preferences.getString("com.zendalix.sdk.backup_token", "");
            // An empty backup leaves the stored main token untouched.
            if(!token.equals("")){
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("com.zendalix.sdk.token", token);
                editor.apply();
            }
        }
        //Handle received message
        MessageManager.context = context;
        MessageManager.handleMessage(extras);
    }
}
