/*
 * Sets up the SDK as a single instance. getInstance migrates legacy preference keys, stores the
 * sender id and dev key, and clears the saved token when the dev key changes. It then registers
 * local broadcast receivers and starts MainActivity through startService with both keys. When a
 * token is already stored, new-user tracking and the advertising id lookup run at once; otherwise
 * they wait for a token-registered broadcast, and token-failed broadcasts schedule delayed
 * restarts. fetchAdvertisingId reads the id on a background task and reports it, and reportString
 * sends a named event through AtomUtils.
 */
package com.zendalix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zendalix.sdk.activities.MainActivity;
import com.zendalix.sdk.utils.AtomUtils;
import com.zendalix.sdk.utils.Debug;
import com.zendalix.sdk.utils.PreferencesUtils;
import com.zendalix.sdk.utils.Utils;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Reaction {

	/**
	 * Created by the first getInstance call; later calls return it unchanged and ignore their
	 * arguments.
	 */
	private static Reaction instance = null;
	private Context context;
	private String gcmSenderId;
	private String devKey;
	/**
	 * True when last_time_app_launch was empty at getInstance time; MessageManager.initialize
	 * writes that key, so the result depends on which of the two runs first.
	 */
	private boolean isNewUser;

	/**
	 * Counts token-failed broadcasts. Retries are scheduled while it stays at or below
	 * Config.maxRetryCount, so with 10 the tenth failure still retries and the eleventh does not.
	 */
	private int retryCount = 0;

	/**
	 * Static listener slots; each receiver below acts only when its matching listener is non-null.
	 */
	private static MessageListener messageListener;
	private static NotificationListener notificationListener;
	private static ExtrasListener extrasListener;
	private static PlacementListener placementListener;
	private static TokenListener tokenListener;


	public interface MessageListener {
	}

	public interface NotificationListener {
	}

	public interface ExtrasListener {
	}

	public interface PlacementListener {
	}

	public interface TokenListener {
	}

	/**
	 * Registered only when no token was stored at init. It tracks a new user with true,
	 * additionally reports an error event when isNewUser is false, and then fetches the
	 * advertising id.
	 */
	private BroadcastReceiver tokenRegisteredReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AtomUtils.trackNewUser(context, true);
			if (!isNewUser) {
				AtomUtils.trackError(context, "NewUser", "false", "", 25);
			}

			fetchAdvertisingId();

			if (tokenListener != null) {
				String token = intent.getStringExtra("token");
			}
		}
	};

	private BroadcastReceiver tokenFailedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			retryCount++;
			if (retryCount <= Config.maxRetryCount) {
				// new Handler() binds to the receiving thread's looper, which for
				// LocalBroadcastManager is the main thread; with the default Config, each retry
				// runs 10000 ms after its failure.
				Handler handler = new Handler();
				// Retry the registration after a delay
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The restart carries the keys stored on this instance, the same extras
						// getInstance sends.
						Intent i = new Intent(context, MainActivity.class);
						i.putExtra("dev_key", Reaction.this.devKey);
						i.putExtra("gcm_sender_id", Reaction.this.gcmSenderId);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startService(i);
					}
				}, Config.retryDelayMillis);
			}
		}
	};

	/**
	 * Maps the internal type from MessageManager's custom-keys broadcast to a public name: pref
	 * becomes remote_config and message becomes notification. Any other type maps to empty and is
	 * skipped.
	 */
	private BroadcastReceiver customKeysReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (messageListener != null) {

				String type = intent.getStringExtra("type");

				String msgType;

				switch (type) {
					case "url":
						msgType = "url";
						break;

					case "pref":
						msgType = "remote_config";
						break;

					case "message":
						msgType = "notification";
						break;

					case "html":
						msgType = "html";
						break;

					default:
						msgType = "";
						break;
				}

				if (!msgType.equals("")) {
					Bundle customKeysBundle = intent.getBundleExtra("customKeysBundle");
				}

			}
		}
	};

	private BroadcastReceiver extrasReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (extrasListener != null) {
				Bundle extras = intent.getExtras();
			}
		}
	};

	private BroadcastReceiver webViewDestroyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (placementListener != null) {
				// status defaults to true when the broadcast does not carry it.
				boolean status = intent.getBooleanExtra("status", true);
			}
		}
	};

	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (notificationListener != null) {
				String state = intent.getStringExtra("state");

				switch (state) {

					case "0":

						break;

					case "1":

						break;

					case "2":

						break;
				}
			}

		}
	};

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private Reaction() {
	}

	/**
	 * All setup runs on the first call only. The Intent built near the start is started at the
	 * end, after preferences are reconciled and receivers registered.
	 */
	public static Reaction getInstance(Context context, String gcmSenderId, String devKey) {

		if (instance == null) {
			Reaction.instance = new Reaction();

			// Debug output is switched off on every first init, overriding any earlier setting.
			Debug.enabled = false;
			Debug.log("Reaction init");

			Reaction.instance.context = context;
			Intent i = new Intent(Reaction.instance.context, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("dev_key", devKey);
			i.putExtra("gcm_sender_id", gcmSenderId);

			Reaction.instance.gcmSenderId       = gcmSenderId;
			Reaction.instance.devKey            = devKey;

			// A new random session id for AtomUtils is set on each first init.
			AtomUtils.sessionId = UUID.randomUUID().toString();

			SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(Reaction.instance.context);

			// When either old value is non-empty, both are copied to the new keys, so an empty old
			// value overwrites the new key with "", and the old keys are removed so this happens
			// once. The dev key comparison below then sees the migrated key.
			String oldToken = mainPreferences.getString("com.notification.sdk.token", "");
			String oldDevKey = mainPreferences.getString("com.notification.sdk.app_key", "");
			if ((oldToken != null && !oldToken.equals("")) || (oldDevKey != null && !oldDevKey.equals(""))) {
				SharedPreferences.Editor editor = mainPreferences.edit();
				editor.putString("com.zendalix.sdk.app_key", oldDevKey);
				editor.putString("com.zendalix.sdk.token", oldToken);
				editor.remove("com.notification.sdk.token");
				editor.remove("com.notification.sdk.app_key");
				editor.apply();
			}

			/*
			 * Clear token if devKey is different
			 */
			boolean resetToken = false;
			String storedDevKey;
            String savedGcmId;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Reaction.instance.context);
			storedDevKey = prefs.getString("com.zendalix.sdk.app_key", "");
			savedGcmId = prefs.getString("com.zendalix.sdk.gcm", "");
			SharedPreferences.Editor editor = prefs.edit();

			// A missing sender id is saved, and this alone sets resetToken even though no token is
			// removed.
			if (savedGcmId == null || savedGcmId.equals("")) {
				editor.putString("com.zendalix.sdk.gcm", Reaction.instance.gcmSenderId);
				resetToken = true;
			}

			// The first run stores the dev key. A different dev key replaces it and removes the
			// token; apply updates the in-memory preferences at once, so the token read below sees
			// the removal and the unregistered path is taken.
			if (storedDevKey == null || storedDevKey.equals("")) {
				editor.putString("com.zendalix.sdk.app_key", Reaction.instance.devKey);
				resetToken = true;
			} else if (!Reaction.instance.devKey.equals(storedDevKey)) {
				editor.putString("com.zendalix.sdk.app_key", Reaction.instance.devKey);
				editor.remove("com.zendalix.sdk.token");
				resetToken = true;
			}

			// resetToken only decides whether the editor is applied; when nothing changed there is
			// nothing to write.
			if (resetToken)
				editor.apply();

			String lastLaunch = PreferencesUtils.getDefaultPreferences(Reaction.instance.context).getString("com.zendalix.sdk.last_time_app_launch", "");
			Reaction.instance.isNewUser = lastLaunch == null || lastLaunch.equals("");
			// Receivers are registered on the instance's context; custom-keys-event comes from
			// MessageManager.handleMessage.
			LocalBroadcastManager.getInstance(Reaction.instance.context).registerReceiver(Reaction.instance.customKeysReceiver, new IntentFilter("custom-keys-event"));
			LocalBroadcastManager.getInstance(Reaction.instance.context).registerReceiver(Reaction.instance.extrasReceiver, new IntentFilter("extras-event"));
			LocalBroadcastManager.getInstance(Reaction.instance.context).registerReceiver(Reaction.instance.webViewDestroyReceiver, new IntentFilter("web-view-destroy"));
			LocalBroadcastManager.getInstance(Reaction.instance.context).registerReceiver(Reaction.instance.notificationReceiver, new IntentFilter("notification-event"));

			SharedPreferences storedPrefs = PreferenceManager.getDefaultSharedPreferences(Reaction.instance.context);
			String storedToken = storedPrefs.getString("com.zendalix.sdk.token", "");

			// With a stored token, new-user tracking and the advertising id lookup run now.
			// Otherwise they wait for the token-registered broadcast; token-failed schedules a
			// retry.
			if (storedToken != null && !storedToken.equals("")) {
				AtomUtils.trackNewUser(Reaction.instance.context, Reaction.instance.isNewUser);
				Reaction.instance.fetchAdvertisingId();
				if (tokenListener != null) {
					String token = i.getStringExtra("token");
				}
			} else {
				LocalBroadcastManager.getInstance(Reaction.instance.context).registerReceiver(Reaction.instance.tokenRegisteredReceiver, new IntentFilter("token-registered"));
				LocalBroadcastManager.getInstance(Reaction.instance.context).registerReceiver(Reaction.instance.tokenFailedReceiver, new IntentFilter("token-failed"));
			}


			// A missing Play Services class is only logged and init continues; fetchAdvertisingId
			// checks for its own class separately.
			if (!Utils.isClassPresent("com.google.android.gms.common.GooglePlayServicesUtil")) {
				Debug.log("Google Play are not included in the project.");
			}
			// Starts MainActivity through startService with the Intent built above, which carries
			// dev_key and gcm_sender_id.
			Reaction.instance.context.startService(i);
		} else {
			Debug.log("Reaction instance already exists");
		}
		return Reaction.instance;
	}

	/**
	 * Does nothing when the AdvertisingIdClient class is absent. Otherwise the blocking lookup
	 * runs in doInBackground and onPostExecute reports the result on the main thread. Any of the
	 * three caught exceptions leaves adInfo null, so getId throws a NullPointerException, which is
	 * caught, and null is reported as the id.
	 */
	private void fetchAdvertisingId() {
		if (Utils.isClassPresent("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return loadAdvertisingId();
				}

				@Override
				protected void onPostExecute(String advertisingId) {
					AtomUtils.trackAdId(Reaction.this.context, advertisingId);
				}

				private String loadAdvertisingId() {
					AdvertisingIdClient.Info adInfo = null;
					String advertisingId = null;
					try {
						adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Reaction.this.context);
					} catch (GooglePlayServicesRepairableException ignored) {
					} catch (IOException ignored) {
					} catch (GooglePlayServicesNotAvailableException ignored) {
					}
					try {
						advertisingId = adInfo.getId();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					return advertisingId;
				}
			};
			task.execute();
		}
	}

	/**
	 * Builds a JSON body from the event name and value and tracks it with this instance's context;
	 * on a JSONException nothing is tracked or logged.
	 */
	public final void reportString(String eventName, String stringValue) {
		try {
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("event_name", eventName);
			jsonBody.put("string_value", stringValue);
			AtomUtils.trackEvent(context, jsonBody, "ironlabs.gcm.events");
			Debug.log("Report String (" + eventName + ", " + stringValue + ")");
		} catch (JSONException e) {
		}
	}

}
