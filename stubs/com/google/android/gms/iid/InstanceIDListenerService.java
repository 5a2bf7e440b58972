// Stand-in: no registry serves Google Play services iid. Any Intent delivered to the service means "token refresh".
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {

    public abstract void onTokenRefresh();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
