// Stand-in: no registry serves Google Play services iid. Holds the members RegistrationIntentService uses; no network.
package com.google.android.gms.iid;

import android.content.Context;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

public class InstanceID {

    /** Token store (in memory). */
    public static final Store c = new Store();
    /** App version the cached tokens belong to. */
    public static String h = "1";
    /** Token request channel, see zzc. */
    public static zzc d;
    private static InstanceID instance;

    public KeyPair e;
    /** Subtype; "" for the app itself. */
    public String f = "";
    public long g;

    /** getInstance. */
    public static synchronized InstanceID c(Context context) {
        if (instance == null) {
            instance = new InstanceID();
            d = new zzc(context.getApplicationContext());
        }
        return instance;
    }

    public static class Store {
        private final Map<String, String> values = new HashMap<>();
        private final Map<String, KeyPair> keys = new HashMap<>();

        public synchronized String a(String key) {
            return values.get(key);
        }

        public String a(String subtype, String sender, String scope) {
            return a(subtype + "|T|" + sender + "|" + scope);
        }

        public synchronized void a(String subtype, String sender, String scope, String token, String appVersion) {
            values.put(subtype + "|T|" + sender + "|" + scope, token);
            values.put("appVersion", appVersion);
            values.put("lastToken", String.valueOf(System.currentTimeMillis() / 1000L));
        }

        public synchronized KeyPair d(String subtype) {
            return keys.get(subtype);
        }

        /** A new key pair for the subtype; the stand-in signs nothing, so it holds no keys. */
        public synchronized KeyPair a(String subtype, long createdMillis) {
            KeyPair keyPair = new KeyPair(null, null);
            keys.put(subtype, keyPair);
            return keyPair;
        }
    }
}
