/*
 * Dagger Factory that supplies an OkHttpClient by calling the static
 * NetworkModule.createOkHttpClient on every get(), and throws a NullPointerException with the
 * given message if that call returns null.
 */
package com.web.browser.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory
implements Factory<OkHttpClient> {
    private final NetworkModule module;

    @Override
    public final OkHttpClient get() {
        return Preconditions.checkNotNull(NetworkModule.createOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The assert only runs when assertions are enabled in the JVM, so otherwise a null module is
     * stored without error.
     */
    private NetworkModule_ProvideOkHttpClientFactory(NetworkModule networkModule) {
        assert (networkModule != null);
        this.module = networkModule;
    }

    public static Factory<OkHttpClient> create(NetworkModule networkModule) {
        return new NetworkModule_ProvideOkHttpClientFactory(networkModule);
    }
}
