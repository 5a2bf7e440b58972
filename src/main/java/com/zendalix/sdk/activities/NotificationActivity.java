/*
 * Short-lived activity, opened from a notification tap, that performs the notification's action
 * and finishes at once. Type 1 only broadcasts state 2. Otherwise it opens an app activity, a URL
 * or a deep link, checked in that order, and records the click when an id is present. It then
 * broadcasts state 1 and cancels the notification.
 */
package com.zendalix.sdk.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zendalix.sdk.messaging.Notification;
import com.zendalix.sdk.utils.AtomUtils;
import com.zendalix.sdk.utils.Utils;

public class NotificationActivity extends Activity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context baseContext = getBaseContext();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String type = extras.getString("type", "0");
            String activityName = extras.getString("activity");
            String url = extras.getString("url");
            String deepLink = extras.getString("deepLink");
            String id = extras.getString("id");
            String variantId = extras.getString("variant_id");
            String lang = extras.getString("lang");
            // Type 1 returns before the cancel step, so that notification stays in place.
            if (type.equals("1")) {
                Intent intent = new Intent("notification-event");
                intent.putExtra("state", "2");
                LocalBroadcastManager.getInstance(baseContext).sendBroadcast(intent);
                finish();
                return;
            }
            Intent launchIntent;
            if (activityName != null) {
                try {
                    // launcher opens the app's own launch activity and unity maps to the Unity
                    // player class. Any other name is taken as relative to the app package:
                    // promo.Offer becomes the package name followed by .promo.Offer.
                    if (activityName.toLowerCase().equals("launcher")) {
                        launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        if (activityName.toLowerCase().equals("unity")) {
                            activityName = "com.unity3d.player.UnityPlayerNativeActivity";
                        } else {
                            activityName = baseContext.getPackageName() + "." + activityName;
                        }
                        launchIntent = new Intent(baseContext, Class.forName(activityName));
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    // The same bundle goes to the launched activity as reaction-data and is
                    // broadcast as extras-event; it is empty when none was sent.
                    Bundle activityData = extras.getBundle("activityData");
                    if (activityData == null) {
                        activityData = new Bundle();
                    }
                    launchIntent.putExtra("reaction-data", activityData);
                    Intent extrasIntent = new Intent("extras-event");
                    extrasIntent.putExtras(activityData);
                    LocalBroadcastManager.getInstance(baseContext).sendBroadcast(extrasIntent);
                    startActivity(launchIntent);
                } catch (Exception e) {
                    // the activity could not be started
                }
            } else if (url != null) {
                if (!Utils.isValidUrl(url)) {
                    url = "http://" + url;
                }
                if (Utils.isValidUrl(url)) {
                    launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                }
            } else if (deepLink != null) {
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
            if (id != null) {
                AtomUtils.trackVariant(baseContext, id, variantId, lang, "ironlabs.gcm.clicks");
            }
            Intent stateIntent = new Intent("notification-event");
            stateIntent.putExtra("state", "1");
            LocalBroadcastManager.getInstance(baseContext).sendBroadcast(stateIntent);
        }
        // The shared notification id is cancelled when there are no extras, or unless
        // is_notification is false.
        if (extras == null || extras.getBoolean("is_notification", true)) {
            ((NotificationManager) baseContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Notification.notificationId);
        }
        finish();
    }
}
