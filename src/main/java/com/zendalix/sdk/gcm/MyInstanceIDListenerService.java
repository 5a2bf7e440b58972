/*
 * Restarts registration in refresh mode when the instance ID token changes, reusing the app key
 * and sender id stored in preferences and handing them to RegistrationIntentService.
 */
package com.zendalix.sdk.gcm;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.zendalix.sdk.utils.PreferencesUtils;

/**
 * This class restarts registration when the instance ID token is refreshed
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public final void onTokenRefresh() {
        try{
            SharedPreferences preferences = PreferencesUtils.getDefaultPreferences(getBaseContext());
            String appKey = preferences.getString("com.zendalix.sdk.app_key", "");
            String senderId = preferences.getString("com.zendalix.sdk.gcm", "");
            // Registration restarts only when both values are stored; otherwise, or if reading
            // preferences throws, the refresh is silently ignored.
            if(!appKey.equals("") && !senderId.equals("")){
                Intent intent = new Intent(this, RegistrationIntentService.class);
                intent.putExtra("dev_key", appKey);
                intent.putExtra("gcm_sender_id", senderId);
                intent.putExtra("refresh", true);
                startService(intent);
            }
        }catch(Exception e){}
    }
}
