// Stand-in: no registry serves the ironSource Atom SDK. Settings change nothing here: events only go to the log.
package io.ironsourceatom.sdk;

import java.util.HashMap;
import java.util.Map;

public class IsaConfig {

    /** Allowed network types. */
    public int e;
    /** Flush over roaming. */
    public boolean d;
    /** Settings store; keeps nothing. */
    public final Prefs b = new Prefs();
    /** Endpoint per auth key. */
    public final Map<String, String> h = new HashMap<>();

    public static class Prefs {
        public void a(String key, Object value) {
        }
    }
}
