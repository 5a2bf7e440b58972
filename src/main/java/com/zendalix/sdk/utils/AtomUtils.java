/*
 * Sends analytics events to an IronSource Atom stream and error reports over HTTP.
 * trackEventWithFlush is the shared path: it configures one static factory and tracker on first
 * use, merges the caller's JSON with session, device, app and SDK fields plus a UTC timestamp, and
 * sends a report, optionally followed by a flush report. The public track methods only build small
 * JSON payloads for fixed or given streams. reportError posts similar fields to a report URL and,
 * through retryReportError, posts again after a delay while its attempt count stays above zero.
 */
package com.zendalix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.URLUtil;

import com.zendalix.sdk.Config;
import com.zendalix.sdk.http.AsyncHttpClient;
import com.zendalix.sdk.http.HttpParams;

import io.ironsourceatom.sdk.IronSourceAtomFactory;
import io.ironsourceatom.sdk.IronSourceAtomTracker;
import io.ironsourceatom.sdk.IsaConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AtomUtils {

    /**
     * Copied into every event as session_id; it stays empty until other code assigns it.
     */
    static public String sessionId = "";

    static private IronSourceAtomFactory factory;
    static private IronSourceAtomTracker tracker;

    static public void trackEvent(Context context, JSONObject data, String stream) {
        trackEventWithFlush(context, data, stream, false);
    }

    static private void trackEventWithFlush(final Context context, JSONObject data, final String stream, final boolean flush) {
        String token = PreferencesUtils.getDefaultPreferences(context).getString("com.zendalix.sdk.token", "");
        String app_key = PreferencesUtils.getDefaultPreferences(context).getString("com.zendalix.sdk.app_key", "");

        // Setup runs only while either static is null, so it happens once per process. It sets the
        // allowed network types to 3 and allows flushing while roaming, writing each value both to
        // the config and to its prefs map.
        if (factory == null || tracker == null) {
            // configure the shared Atom factory and tracker once
            factory = IronSourceAtomFactory.getInstance(context);
            IsaConfig config = factory.config;
            config.allowedNetworkTypes = 3;
            config.prefs.put("allowed_network_types", config.allowedNetworkTypes);
            config.allowRoamingFlush = true;
            config.prefs.put("allow_roaming_flush", config.allowRoamingFlush);
            tracker = factory.newTracker("YOUR_ATOM_AUTH_KEY");
            // The endpoint is registered under the tracker's auth value both in the endpoint map
            // and in prefs, where the key is ib_end_point_ followed by that auth value.
            if (URLUtil.isValidUrl("https://track.atom-data.io/")) {
                IsaConfig trackerConfig = tracker.config;
                String trackerAuth = tracker.auth;
                trackerConfig.endpoints.put(trackerAuth, "https://track.atom-data.io/");
                trackerConfig.prefs.put(String.format("%s_%s", "ib_end_point", trackerAuth), "https://track.atom-data.io/");
            }
        }
        // If reading the Android ID or the package info fails, the value stays an empty string and
        // the event is still sent.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception exp) {
        }

        String package_name = "";
        String package_version = "";
        try {
            package_name = context.getPackageName();
            package_version = context.getPackageManager().getPackageInfo(package_name, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }

        // A new formatter is built on each call, and the timestamp takes the form year-month-day
        // hour:minute:second in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentDateandTime = sdf.format(new Date());

        try {
            JSONObject jsonData = new JSONObject();
            Iterator<String> keys = data.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is copied as a string, so a boolean true arrives as "true"; a key
                // whose getString call throws is skipped.
                try {
                    jsonData.put(key, data.getString(key));
                } catch (JSONException e) {
                }
            }

            // The fixed fields are written after the caller's keys, so a caller key with the same
            // name, such as app_key, is overwritten. Any JSONException here abandons the event
            // without sending it.
            jsonData.put("session_id", sessionId);
            jsonData.put("reg_id", token);
            jsonData.put("android_id", androidId);
            jsonData.put("app_key", app_key);
            jsonData.put("package", package_name);
            jsonData.put("app_version", package_version);
            jsonData.put("sdk_version", Config.sdkVersion);
            jsonData.put("datetime", currentDateandTime);

            String dataAsString = jsonData.toString();

            // Report type 0 carries the event; when flush is set, a second report of type 1 with
            // no stream or data follows it.
            IronSourceAtomTracker.newReport(tracker.context, 0)
                    .setStream(stream)
                    .setAuth(tracker.auth)
                    .setData(dataAsString)
                    .send();

            if (flush) {
                IronSourceAtomTracker.newReport(tracker.context, 1).send();
            }

        } catch (JSONException e) {

        }
    }

    static public void trackVariant(Context context, String campaignId, String variantId, String lang, String stream) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("campaign_id", campaignId);
            jsonData.put("variant_id", variantId);
            jsonData.put("variant_language", lang);

            // Variant events are sent with flush set, unlike the new-user, ad ID and error events,
            // which go through trackEvent without one.
            trackEventWithFlush(context, jsonData, stream, true);
        } catch (JSONException e) {

        }
    }

    static public void trackNewUser(Context context, boolean isNewUser) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("new_user", isNewUser);

            trackEvent(context, jsonData, "ironlabs.gcm.users");
        } catch (JSONException e) {

        }
    }

    static public void trackAdId(Context context, String adId) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("ad_id", adId);

            trackEvent(context, jsonData, "ironlabs.gcm.adid");
        } catch (JSONException e) {

        }
    }

    static public void trackLog(final Context context, final String msg) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("message", msg);

            // Log messages also request a flush right after the event.
            trackEventWithFlush(context, jsonData, "ironlabs.gcm.logs", true);
        } catch (JSONException e) {

        }
    }

    static public void trackError(Context context, String exceptionName, String exceptionMessage, String stackTrace, float errorCode) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("error_name", exceptionName);
            jsonData.put("error_message", exceptionMessage);
            jsonData.put("error_stack_trace", stackTrace);
            jsonData.put("error_code", errorCode);

            trackEvent(context, jsonData, "ironlabs.gcm.errors_internal");
        } catch (JSONException e) {

        }
    }

    /**
     * Unlike the track methods, this posts form parameters straight to the report URL without the
     * Atom tracker, and the token is sent as token rather than reg_id.
     */
    static public void reportError(final Context context, final String msg, final String type, final int attempts) {
        String token = PreferencesUtils.getDefaultPreferences(context).getString("com.zendalix.sdk.token", "");
        String app_key = PreferencesUtils.getDefaultPreferences(context).getString("com.zendalix.sdk.app_key", "");

        HttpParams params = new HttpParams();

        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception exp) {

        }

        String package_name = "";
        String package_version = "";
        try {
            package_name = context.getPackageName();
            package_version = context.getPackageManager().getPackageInfo(package_name, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }

        params.put("token", token);
        params.put("app_key", app_key);
        params.put("android_id", androidId);
        params.put("package", package_name);
        params.put("app_version", package_version);
        params.put("sdk_version", Config.sdkVersion);
        params.put("msg", msg);
        params.put("type", type);
        // app_status carries the numeric foreground code from Utils.getForegroundState.
        params.put("app_status", String.valueOf(Utils.getForegroundState()));

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.start(Config.reportUrl + "user/reportError", params, new AsyncHttpClient.HttpListener() {

            @Override
            public final void onSuccess(String response) {
            }

            @Override
            public final void onError(Exception error) {
            }

            // A retry is scheduled from onStatus whenever attempts is above zero; the success and
            // error callbacks do nothing.
            @Override
            public final void onStatus(int status) {
                if (attempts > 0) {
                    AtomUtils.retryReportError(context, msg, type, attempts);
                }
            }
        });
    }

    /**
     * Each retry calls reportError with one fewer attempt. Starting from attempts 3, the calls run
     * at 2, 1 and then 0, and at 0 no further retry is scheduled, so there are up to three more
     * posts.
     */
    static public void retryReportError(final Context context, final String msg, final String type, final int attempts) {
        // new Handler() binds to the calling thread's Looper, so the calling thread must have one.
        Handler handler = new Handler();
        int delay = 10000;
        // Counts below 10 wait 20 seconds and counts of 10 or more wait 10 seconds; for example,
        // attempts 12 waits 10 s and attempts 5 waits 20 s.
        if (attempts < 10) {
            delay = 20000;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                AtomUtils.reportError(context, msg, type, attempts - 1);
            }
        }, delay);
    }
}
