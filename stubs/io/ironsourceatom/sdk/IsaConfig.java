// Stand-in: no registry serves the ironSource Atom SDK. Settings change nothing here: events only go to the log.
package io.ironsourceatom.sdk;

import java.util.HashMap;
import java.util.Map;

public class IsaConfig {

    public int allowedNetworkTypes;
    public boolean allowRoamingFlush;
    /** Settings store; keeps nothing. */
    public final Prefs prefs = new Prefs();
    /** Endpoint per auth key. */
    public final Map<String, String> endpoints = new HashMap<>();

    public static class Prefs {
        public void put(String key, Object value) {
        }
    }
}
