/*
 * Holds one provider per injected Tab field; create is the only way to build it. injectMembers
 * takes a value from each provider and assigns it to the Tab. The assignments happen on an
 * existing instance, so none of these fields are set by this injector while Tab's constructor
 * runs.
 */
package com.web.browser.ui.widgets;

import android.app.Application;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.SessionManager;
import com.web.browser.network.BaseWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills BaseTab's six injected fields and Tab's adBlocker from their providers.
 */
public final class Tab_MembersInjector implements MembersInjector<Tab> {
    private final Provider<BaseWebViewClient> webViewClientProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<DBStorage> dbStorageProvider;
    private final Provider<AdBlocker> adBlockerProvider;

    private Tab_MembersInjector(
            Provider<BaseWebViewClient> webViewClientProvider,
            Provider<Application> applicationProvider,
            Provider<ImageLoader> imageLoaderProvider,
            Provider<Analytics> analyticsProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<DBStorage> dbStorageProvider,
            Provider<AdBlocker> adBlockerProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null provider is stored
        // and fails with a NullPointerException at its get() call in injectMembers.
        assert webViewClientProvider != null;
        this.webViewClientProvider = webViewClientProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert dbStorageProvider != null;
        this.dbStorageProvider = dbStorageProvider;
        assert adBlockerProvider != null;
        this.adBlockerProvider = adBlockerProvider;
    }

    /**
     * Takes the providers in the same order as the fields and passes them straight to the private
     * constructor.
     */
    public static MembersInjector<Tab> create(
            Provider<BaseWebViewClient> webViewClientProvider,
            Provider<Application> applicationProvider,
            Provider<ImageLoader> imageLoaderProvider,
            Provider<Analytics> analyticsProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<DBStorage> dbStorageProvider,
            Provider<AdBlocker> adBlockerProvider) {
        return new Tab_MembersInjector(webViewClientProvider, applicationProvider, imageLoaderProvider,
                analyticsProvider, sessionManagerProvider, dbStorageProvider, adBlockerProvider);
    }

    @Override
    public void injectMembers(Tab instance) {
        // A null Tab is rejected with an explicit message before any provider is asked for a
        // value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on every injection, so whether Tabs share one webViewClient, imageLoader
        // and so on depends on how each provider is scoped.
        instance.webViewClient = webViewClientProvider.get();
        instance.application = applicationProvider.get();
        instance.imageLoader = imageLoaderProvider.get();
        instance.analytics = analyticsProvider.get();
        instance.sessionManager = sessionManagerProvider.get();
        instance.dbStorage = dbStorageProvider.get();
        instance.adBlocker = adBlockerProvider.get();
    }
}
