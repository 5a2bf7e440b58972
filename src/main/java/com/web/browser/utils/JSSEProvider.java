/*
 * Builds a security provider whose SSLContext, KeyManagerFactory and TrustManagerFactory entries
 * point at the implementation classes of whichever installed providers offer them first. TLSv1 is
 * added as an alias that resolves to the TLS entry.
 */
package com.web.browser.utils;

import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Registers the platform's own JSSE SSLContext, KeyManagerFactory and TrustManagerFactory
 * implementations under one provider for the mail transport.
 */
public final class JSSEProvider extends Provider {

    public JSSEProvider() {
        super("HarmonyJSSE", 1.0, "Harmony JSSE Provider");
        register("SSLContext", "TLS");
        put("Alg.Alias.SSLContext.TLSv1", "TLS");
        register("KeyManagerFactory", KeyManagerFactory.getDefaultAlgorithm());
        register("TrustManagerFactory", TrustManagerFactory.getDefaultAlgorithm());
    }

    /**
     * Walks Security.getProviders() in preference order and copies the class name of the first
     * provider that has the service. When none has it, no entry is added.
     */
    private void register(String type, String algorithm) {
        for (Provider provider : Security.getProviders()) {
            Provider.Service service = provider.getService(type, algorithm);
            if (service != null) {
                put(type + "." + algorithm, service.getClassName());
                return;
            }
        }
    }
}
