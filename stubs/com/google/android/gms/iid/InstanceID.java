// Stand-in: no registry serves Google Play services iid. Holds the members RegistrationIntentService uses; no network.
package com.google.android.gms.iid;

import android.content.Context;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

public class InstanceID {

    /** Token store (in memory). */
    public static final Store store = new Store();
    /** App version the cached tokens belong to. */
    public static String appVersion = "1";
    /** Token request channel. */
    public static InstanceIDRpc rpc;
    private static InstanceID instance;

    public KeyPair keyPair;
    /** "" for the app itself. */
    public String subtype = "";
    public long creationTime;

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
            rpc = new InstanceIDRpc(context.getApplicationContext());
        }
        return instance;
    }

    public static class Store {
        private final Map<String, String> values = new HashMap<>();
        private final Map<String, KeyPair> keys = new HashMap<>();

        public synchronized String get(String key) {
            return values.get(key);
        }

        public String getToken(String subtype, String sender, String scope) {
            return get(subtype + "|T|" + sender + "|" + scope);
        }

        public synchronized void putToken(String subtype, String sender, String scope, String token, String appVersion) {
            values.put(subtype + "|T|" + sender + "|" + scope, token);
            values.put("appVersion", appVersion);
            values.put("lastToken", String.valueOf(System.currentTimeMillis() / 1000L));
        }

        public synchronized KeyPair getKeyPair(String subtype) {
            return keys.get(subtype);
        }

        /** A new key pair for the subtype; the stand-in signs nothing, so it holds no keys. */
        public synchronized KeyPair createKeyPair(String subtype, long createdMillis) {
            KeyPair keyPair = new KeyPair(null, null);
            keys.put(subtype, keyPair);
            return keyPair;
        }
    }
}
