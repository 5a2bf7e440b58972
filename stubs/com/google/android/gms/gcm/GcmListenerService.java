// Stand-in: no registry serves Google Play services gcm. A message is the extras Bundle of an Intent delivered to the service.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /** Called off the main thread for each delivered message. */
    public abstract void onMessageReceived(Bundle data);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (intent != null && intent.getExtras() != null) onMessageReceived(intent.getExtras());
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
