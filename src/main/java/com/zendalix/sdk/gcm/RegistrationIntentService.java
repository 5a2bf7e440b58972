/*
 * Obtains a push token and registers it with the platform over HTTP. onHandleIntent checks the app
 * key and sender id, then fetches a token only when none is stored or the intent asks for a
 * refresh. It reuses a cached token from the InstanceID store when fresh and otherwise requests
 * one through InstanceIDRpc. A first registration saves the token as a backup and calls
 * user/addUser, while a refresh calls user/refreshToken with the old token. register builds the
 * request; its callbacks save the token and broadcast "token-registered" on success, while
 * failures are tracked and some broadcast "token-failed" through reportFailure.
 */
package com.zendalix.sdk.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDRpc;
import com.zendalix.sdk.Config;
import com.zendalix.sdk.http.AsyncHttpClient;
import com.zendalix.sdk.http.HttpParams;
import com.zendalix.sdk.utils.AtomUtils;
import com.zendalix.sdk.utils.Debug;

import java.io.IOException;
import java.security.KeyPair;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles service related to registration
 */
public class RegistrationIntentService extends IntentService {
    /**
     * Set by register and read by its HTTP success callback, so it holds the token of the most
     * recent register call.
     */
    private String token;
    private static final String[] SCOPES = { "global" };
    private Intent intent;
    /**
     * Constructor to set name to the service
     */
    public RegistrationIntentService() {
        super("RegIntentService");
    }

    /**
     * On handle intent
     */
    @Override
    protected void onHandleIntent(Intent intent){
        this.intent = intent;
        Bundle extras = intent.getExtras();
        // A null extras bundle means nothing is done at all, not even logging.
        if(extras!=null) {
            String appKey = extras.getString("dev_key", "");
            String senderId = extras.getString("gcm_sender_id", "");
            if(appKey.equals("")){
                Debug.log("Application key doesn't exists");
            }else{
                if(senderId.equals("")){
                    Debug.log("GCM Sender Id doesn't exists");
                }else{
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                    try {
                        String storedToken = sharedPreferences.getString("com.zendalix.sdk.token", "");
                        boolean refreshed = extras.getBoolean("refresh", false);
                        // With a stored token and no refresh flag, no token request or network
                        // call is made and only "User exists" is logged.
                        if (storedToken == null || storedToken.equals("") || refreshed) {
                            //Get the InstanceID
                            InstanceID instanceID = InstanceID.getInstance(this);
                            // onHandleIntent normally runs on the IntentService worker thread; if
                            // this runs on the main thread, the IOException is caught below and
                            // reported with code 23.
                            if(Looper.getMainLooper() == Looper.myLooper()){
                                throw new IOException("MAIN_THREAD");
                            }
                            //A cached token is used only if the app version matches and it is at most a week old
                            boolean stale;
                            String appVersion = InstanceID.store.get("appVersion");
                            if(appVersion != null && appVersion.equals(InstanceID.appVersion)){
                                String lastToken = InstanceID.store.get("lastToken");
                                if(lastToken == null){
                                    stale = true;
                                }else{
                                    long lastTokenTime = Long.parseLong(lastToken);
                                    // lastToken is compared in seconds, matching the division by
                                    // 1000; 604800 seconds is seven days, so a token saved eight
                                    // days earlier gives 691200 > 604800 and is stale.
                                    stale = System.currentTimeMillis() / 1000L - lastTokenTime > 604800L;
                                }
                            }else{
                                stale = true;
                            }
                            String newToken;
                            // A stale entry skips the store lookup entirely and forces a network
                            // request below.
                            if(stale){
                                newToken = null;
                            }else{
                                newToken = InstanceID.store.getToken(instanceID.subtype, senderId, "GCM");
                            }
                            if(newToken == null){
                                //Request a new token
                                Bundle options = new Bundle();
                                // Because options was just created, ttl and type are both absent
                                // here, so cacheable evaluates to true and a received token gets
                                // stored.
                                boolean cacheable = options.getString("ttl") == null && !"jwt".equals(options.getString("type"));
                                options.putString("scope", "GCM");
                                options.putString("sender", senderId);
                                String subtype;
                                // An empty instance subtype falls back to the sender id, so with
                                // sender id "123" the request carries subtype "123".
                                if("".equals(instanceID.subtype)){
                                    subtype = senderId;
                                }else{
                                    subtype = instanceID.subtype;
                                }
                                // The fresh bundle never holds "legacy.register" at this point, so
                                // the subscription and subtype keys are always added.
                                if(!options.containsKey("legacy.register")){
                                    options.putString("subscription", senderId);
                                    options.putString("subtype", subtype);
                                    options.putString("X-subscription", senderId);
                                    options.putString("X-subtype", subtype);
                                }
                                InstanceIDRpc rpc = InstanceID.rpc;
                                // The key pair is first loaded from the store for this subtype and
                                // only created, stamped with the current time, when none exists,
                                // so an existing pair is reused.
                                if(instanceID.keyPair == null){
                                    instanceID.keyPair = InstanceID.store.getKeyPair(instanceID.subtype);
                                }
                                if(instanceID.keyPair == null){
                                    instanceID.creationTime = System.currentTimeMillis();
                                    instanceID.keyPair = InstanceID.store.createKeyPair(instanceID.subtype, instanceID.creationTime);
                                }
                                KeyPair keyPair = instanceID.keyPair;
                                Intent reply = rpc.sendRequest(options, keyPair);
                                //Retry once if the reply came from the messenger
                                if(reply != null && reply.hasExtra("google.messenger")){
                                    // A reply carrying "google.messenger" triggers exactly one
                                    // more request; if the second reply also carries it, the reply
                                    // is dropped before token extraction.
                                    reply = rpc.sendRequest(options, keyPair);
                                    if(reply != null && reply.hasExtra("google.messenger")){
                                        reply = null;
                                    }
                                }
                                newToken = InstanceIDRpc.getToken(reply);
                                // Only a non-null token is written back to the InstanceID store,
                                // together with the current app version.
                                if(newToken != null && cacheable){
                                    InstanceID.store.putToken(instanceID.subtype, senderId, "GCM", newToken, InstanceID.appVersion);
                                }
                            }
                            // A refresh re-registers only when an old token is stored, since that
                            // old token is sent along; with none stored, the new token is obtained
                            // but not sent.
                            if(refreshed){
                                if(!storedToken.equals("")){
                                    register(newToken, appKey, true, storedToken);
                                }
                            }else{
                                //Save actual token as fallback/backup to shared preferences
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // The backup is written before registration succeeds, so
                                // GcmMessageHandler can later promote it to the main token even if
                                // addUser never confirms.
                                editor.putString("com.zendalix.sdk.backup_token", newToken);
                                editor.apply();
                                //Register with the platform
                                register(newToken, appKey, false, "");
                            }
                        }else{
                            Debug.log("User exists");
                        }
                    }catch (Exception e) {
                        // Any exception from the token steps, including the main-thread
                        // IOException, ends here and is reported with code 23, which also sends
                        // the "token-failed" broadcast.
                        reportFailure("Token Error", e.getMessage(), Log.getStackTraceString(e), 23f);
                    }
                }
            }
        }
    }

    /**
     * Report failure to the platform
     * @param error error message
     * @param exception exception message
     * @param trace exception stacktrace
     * @param code error code of the event
     */
    private void reportFailure(String error, String exception, String trace, float code){
        // Codes used in this class are 1 when request setup fails, 2 for a non-success HTTP status
        // and 23 when token retrieval fails; every call also sends the "token-failed" local
        // broadcast.
        Debug.log("Registration failed");
        Context context = getBaseContext();

        //Report registration failure
        AtomUtils.trackError(context, error, exception, trace, code);

        //Notify listeners that registration has failed
        Intent registrationFailed = new Intent("token-failed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(registrationFailed);
    }

    /**
     * A method to register user with the platform
     * @param token to be sent to the platform
     * @param appKey app developer key
     * @param refresh if token needs to be refreshed
     * @param oldToken old token
     */
    private void register(String token, String appKey, boolean refresh, String oldToken){
        // The token is stored in the field before any request so the asynchronous success callback
        // can save and broadcast it.
        this.token = token;
        Debug.log("Registering user...");
        try {
            final String url;
            String referrer = PreferenceManager.getDefaultSharedPreferences(this).getString("com.zendalix.sdk.referrer", "");
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String locale = Locale.getDefault().getLanguage();
            String packageName = getPackageName();
            String version = "";
            try {
                // If the package lookup fails, version stays empty and registration still
                // proceeds.
                version = getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                //Handle the package not found exception
            }catch (Exception e){
                //Error
            }
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            Date currentLocalTime = cal.getTime();
            SimpleDateFormat timeFormatter = new SimpleDateFormat("Z");
            // Pattern "Z" formats the default time zone's UTC offset, so a device in UTC+2 sends
            // "+0200"; the GMT calendar only supplies the current instant.
            String gmt = timeFormatter.format(currentLocalTime);
            HttpParams params = new HttpParams();
            params.put("token", token);
            params.put("app_key", appKey);
            params.put("android_id", androidId);
            params.put("app_version", version);
            params.put("package", packageName);
            params.put("sdk_version", Config.sdkVersion);
            params.put("locale", locale);
            params.put("gmt", gmt);
            params.put("referrer", referrer);
            // imei and phone are always sent as empty strings.
            params.put("imei", "");
            params.put("phone", "");

            // Both endpoints get the same parameters; a refresh adds old_token and targets
            // user/refreshToken instead of user/addUser.
            if(refresh){
                params.put("old_token", oldToken);
                url = Config.apiUrl + "user/refreshToken";
            }else{
                url = Config.apiUrl + "user/addUser";
            }

            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.start(url, params, new AsyncHttpClient.HttpListener() {
                @Override
                public final void onSuccess(String response) {
                    String message = "";
                    // ok starts true and is cleared by any failure path, so a response counts as
                    // success when status is "1" or when the error title is exactly "user exists".
                    boolean ok=true;
                    try{
                        JSONObject obj = new JSONObject(response);
                        if(obj.has("status")){
                            if(!obj.getString("status").equals("1")){
                                if(obj.has("error")){
                                    JSONObject error = obj.getJSONObject("error");
                                    if(error.has("title")){
                                        message = error.getString("title");
                                        // For example {"status":"0","error":{"title":"user
                                        // exists"}} still counts as success, while any other
                                        // title, a missing title or a missing error object fails.
                                        if(!message.equals("user exists")){
                                            ok=false;
                                        }
                                    }else{
                                        ok=false;
                                    }
                                }else{
                                    ok=false;
                                }
                            }
                        }else{
                            ok=false;
                        }

                    }catch (JSONException e){
                        // Unparseable responses are tracked with code 3 and treated as failure,
                        // without the "token-failed" broadcast.
                        AtomUtils.trackError(getBaseContext(), "Registration JSON Error", e.getMessage() + " - response:" + response, e.getStackTrace().toString(), 3f);
                        ok=false;
                    }
                    //Let's check if user registration revealed an error
                    if(ok){
                        Debug.log("User successfully registered");
                        //Save token to shared preferences
                        Debug.log("Registration token = " + RegistrationIntentService.this.token);
                        // Only a confirmed registration overwrites the main stored token here,
                        // which makes later runs without the refresh flag skip token retrieval.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RegistrationIntentService.this).edit();
                        editor.putString("com.zendalix.sdk.token", RegistrationIntentService.this.token);
                        editor.apply();
                        //Notify listeners that registration has completed
                        Context context = getBaseContext();
                        // The broadcast carries the token as the "token" extra and is skipped if
                        // no base context is available.
                        if(context!=null){
                            Intent registrationComplete = new Intent("token-registered");
                            registrationComplete.putExtra("token", RegistrationIntentService.this.token);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(registrationComplete);
                        }
                    }else{
                        // A server-side rejection is only logged; no failure is tracked or
                        // broadcast from this branch.
                        Debug.log("User registration failed (" + message + ")");
                    }
                }

                @Override
                public final void onError(Exception e) {
                    // Transport errors are tracked with code 4 but, unlike status failures, do not
                    // send "token-failed".
                    AtomUtils.trackError(getBaseContext(), "Http 200 error", e.getMessage(), e.getStackTrace().toString(), 4f);
                }

                @Override
                public final void onStatus(int status) {
                    //Log failure
                    Debug.log("User registration failed ( " + status + ")");
                    // A non-success HTTP status becomes code 2, passing the status number as the
                    // exception text.
                    reportFailure("Registration failed", String.valueOf(status), "", 2f);
                }
            });
        } catch (Exception e) {
            //Log failure
            Debug.log("User registration failed - no network");
            // Exceptions thrown while building or starting the request become code 1.
            reportFailure("Registration failed", e.getMessage(), e.getStackTrace().toString(), 1f);
        }
    }
}
