/*
 * Runs on the IntentService worker thread. It initialises the message manager, then passes the
 * developer key and sender id to the registration service with refresh set to false.
 */
package com.zendalix.sdk.activities;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.zendalix.sdk.MessageManager;
import com.zendalix.sdk.gcm.RegistrationIntentService;

public class MainActivity extends IntentService {
    public MainActivity() {
        super("MainRegService");
    }

    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String devKey = "";
        String gcmSenderId = "";
        // Without extras, both values are sent as empty strings.
        if (extras != null) {
            devKey = extras.getString("dev_key");
            gcmSenderId = extras.getString("gcm_sender_id");
        }
        MessageManager.initialize(getApplication());
        Intent registrationIntent = new Intent(this, RegistrationIntentService.class);
        registrationIntent.putExtra("dev_key", devKey);
        registrationIntent.putExtra("gcm_sender_id", gcmSenderId);
        registrationIntent.putExtra("refresh", false);
        startService(registrationIntent);
    }
}
