/*
 * Decides what to do with an incoming message Bundle and carries it out. initialize is expected to
 * run before handleMessage, because it sets the static context, foreground tracker and preference
 * editor that handleMessage and the foreground listener use. initialize also records launch and
 * use timestamps and replays any Bundle saved under bundle_data on a background task.
 * handleMessage uses app_status to show, store or drop the message, then applies day-count gates
 * through checkTimeCondition. It then broadcasts the custom keys locally, dispatches on type,
 * tracks an impression and records delivery timestamps.
 */
package com.zendalix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.zendalix.sdk.activities.Foreground;
import com.zendalix.sdk.messaging.ActionManager;
import com.zendalix.sdk.messaging.Html;
import com.zendalix.sdk.messaging.Pref;
import com.zendalix.sdk.utils.AtomUtils;
import com.zendalix.sdk.utils.DateUtils;
import com.zendalix.sdk.utils.Debug;
import com.zendalix.sdk.utils.DeviceUtils;
import com.zendalix.sdk.utils.JsonUtils;
import com.zendalix.sdk.utils.PreferencesUtils;
import com.zendalix.sdk.utils.Utils;

import java.util.Date;

public class MessageManager {

    /**
     * Base context of the application, set by initialize and read by handleMessage for
     * preferences, broadcasts and dispatch.
     */
    public static Context context;
    public static Foreground foreground;
    public static Application application;

    private static SharedPreferences preferences;
    /**
     * Editor on the default preferences, shared with the foreground listener that writes the
     * last-use timestamp.
     */
    static SharedPreferences.Editor editor;

    /**
     * Runs handleMessage off the main thread; only the first Bundle passed to execute is handled.
     */
    private static class BridgeAsyncTask extends AsyncTask<Bundle, Void, Void> {
		@Override
		protected Void doInBackground(Bundle... params) {
			handleMessage(params[0]);
			return null;
		}
	}

	public static void initialize(Application app) {
		application = app;

		context = application.getBaseContext();
		foreground = new Foreground();
		Foreground.init(application);
		Foreground.addListener(new Foreground.Listener() {
			@Override
			public final void onBecameForeground() {
				String timeStamp = DateUtils.formatDate(new Date());
				editor.putString("com.zendalix.sdk.last_time_app_use", timeStamp);
				editor.apply();
			}
		});

		preferences = PreferenceManager.getDefaultSharedPreferences(application);
		editor = preferences.edit();

		// A message stored while waiting for the next launch is handled now
		Bundle bundle = PreferencesUtils.loadPreferences(context, "com.zendalix.sdk.bundle_data");
		if (!bundle.isEmpty()) {
			// Cleared before the task starts, so the same stored message is not replayed on a
			// later launch.
			PreferencesUtils.clearPreferences(context, "com.zendalix.sdk.bundle_data");
			// "-1" matches no case in handleMessage's status switch, so the replayed message is
			// not stored again and goes straight to the time gates.
			bundle.remove("app_status");
			bundle.putString("app_status", "-1");
			BridgeAsyncTask task = new BridgeAsyncTask();
			task.execute(bundle);
		}

		// Launch and use get the same timestamp; Reaction reads last_time_app_launch to decide
		// whether the user is new.
		String timeStamp = DateUtils.formatDate(new Date());
		editor.putString("com.zendalix.sdk.last_time_app_use", timeStamp);
		editor.putString("com.zendalix.sdk.last_time_app_launch", timeStamp);
		editor.apply();

	}

    /**
     * Returns whether one day-count gate passes, and returns true when the message value under key
     * is missing, non-numeric or not above zero. With required, a stored date must exist and be at
     * most value days old: value 7 passes at 3 days and fails at 10. Without required, the gate
     * passes when no date is stored or more than value days have elapsed: value 7 fails at 3 days
     * and passes at 10.
     */
    private static boolean checkTimeCondition(Bundle pushBundle, String key, String preferencesKey, boolean required) {
        boolean result = true;
        String strValue = pushBundle.getString(key);
        if (Utils.isNumeric(strValue)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String storedDate = prefs.getString(preferencesKey, "");
            Date date = DateUtils.parseDate(storedDate);
            int value = Integer.parseInt(strValue);
            if (value > 0) {
                if (date != null) {
                    int numDays = DateUtils.daysElapsed(date);
                    if (required) {
                        if (numDays > value) {
                            result = false;
                        }
                    } else {
                        if (numDays <= value) {
                            result = false;
                        }
                    }
                } else if (required) {
                    result = false;
                }
            }
        }
        return result;
    }

	public static void handleMessage(Bundle pushBundle) {
		boolean isLocked = DeviceUtils.isKeyguardLocked(context);
		boolean show = true;

		String type = pushBundle.getString("type", "");
		Debug.log("Message received (type=" + type + ")");

		// The enabled flag defaults to true when it was never written; when it is false, nothing
		// else is done with the message.
		boolean reactionEnabled = PreferencesUtils.getDefaultPreferences(context).getBoolean("com.zendalix.sdk.enabled", true);

		if (!reactionEnabled) {
			Debug.log("Reaction is disabled");
		} else {
			String status = pushBundle.getString("app_status");

			// app_status decides whether the message is shown now, stored for later or dropped
			if (status != null) {
				switch (status) {
					// "1" shows the message only while the app is in the foreground, and "2" only
					// while it is in the background; a null or unknown status leaves show true.
					case "1":
						show = foreground != null && Foreground.isForeground();
						break;

					case "2":
						show = foreground != null && Foreground.isBackground();
						break;

					// "3" drops the message whenever the foreground tracker exists, and initialize
					// always creates one.
					case "3":
						if (foreground != null) {
							show = false;
						}
						break;

					// The whole Bundle is stored with its app_status; initialize replays it on the
					// next launch after replacing that status.
					case "4":
						PreferencesUtils.storePreferences(context, "com.zendalix.sdk.bundle_data", pushBundle);
						show = false;
						break;

					// The Bundle is stored under a key suffixed with placement_id and without
					// app_status. With an empty placement_id nothing is stored, and the message is
					// still not shown.
					case "5":
						String placementId = pushBundle.getString("placement_id", "");
						if (!placementId.equals("")) {
							pushBundle.remove("app_status");
							PreferencesUtils.storePreferences(context, "com.zendalix.sdk.bundle_data_" + placementId, pushBundle);
						}
						show = false;
				}
			}

            if (show) {

                // The gates run in order and the first failure stops the rest. app_used needs use
                // within the given days, app_not_used needs more than the given days without use,
                // and last_time_message needs more than the given days since a message was last
                // shown.
                if (!checkTimeCondition(pushBundle, "app_used", "com.zendalix.sdk.last_time_app_use", true)) {
                    show = false;
                } else if (!checkTimeCondition(pushBundle, "app_not_used", "com.zendalix.sdk.last_time_app_use", false)) {
                    show = false;
                } else if (!checkTimeCondition(pushBundle, "last_time_message", "com.zendalix.sdk.last_time_app_shown", false)) {
                    show = false;
                }

            }

            if (show) {

                // This local editor shadows the static one, and the timestamps below are written
                // through it.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();

                String customKeys = pushBundle.getString("custom_keys");

                // Stays empty when the message has no custom_keys; otherwise JsonUtils builds it
                // using the field names k and v.
                Bundle customKeysBundle = new Bundle();
                if (customKeys != null)
                    customKeysBundle = JsonUtils.parseKeyValuePairs(customKeys, "k", "v");

                // Sent before the type dispatch for every shown message, log and unknown types
                // included; Reaction's customKeysReceiver listens for this action.
                Intent i = new Intent("custom-keys-event");
                i.putExtra("type", type);
                i.putExtra("customKeysBundle", customKeysBundle);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                // Set only for html, pref and message, the types that also update
                // last_time_app_shown.
                boolean deliver = false;

                String messageType = pushBundle.getString("type");
                // A message without a type skips dispatch, impression tracking and both
                // timestamps.
                if (messageType != null) {

                    switch (messageType) {

                        case "url":
                            String url = pushBundle.getString("url");
                            ActionManager.openUrl(context, url);
                            break;

                        // A log message records its text and returns early, so no impression and
                        // no delivery time are stored.
                        case "log":
                            String msg = pushBundle.getString("msg");
                            if (msg == null) {
                                msg = "";
                            }
                            AtomUtils.trackLog(context, msg);
                            return;

                        case "html":
                            deliver = true;
                            Html.show(context, pushBundle);
                            break;

                        case "pref":
                            deliver = true;
                            Pref.save(context, pushBundle);
                            break;

                        case "message":
                            deliver = true;
                            com.zendalix.sdk.messaging.Notification notification = new com.zendalix.sdk.messaging.Notification();
                            notification.show(context, pushBundle);
                            break;

                        default:
                            break;
                    }

                    String id = pushBundle.getString("id");
                    String variantId = pushBundle.getString("variant_id", "");
                    String lang = pushBundle.getString("lang", "");

                    // An impression is tracked only when the message has an id; variant and
                    // language default to empty strings.
                    if (id != null) {
                        AtomUtils.trackVariant(context, id, variantId, lang, "ironlabs.gcm.impressions");
                    }

                    // The delivery time is written for every dispatched type except log, while
                    // last_time_app_shown, which feeds the last_time_message gate, is written only
                    // when deliver is set.
                    String timeStamp = DateUtils.formatDate(new Date());
                    editor.putString("com.zendalix.sdk.last_time_message_delivery", timeStamp);
                    if (deliver)
                        editor.putString("com.zendalix.sdk.last_time_app_shown", timeStamp);

                    editor.apply();
                }
            }
		}
	}
}
