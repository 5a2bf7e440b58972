/*
 * Dagger Factory that assembles an AdBlocker: get() pulls a Preferences, a DBStorage and an
 * Analytics from its three providers, in that order, and passes them to TabModule.createAdBlocker.
 * Each get() therefore runs createAdBlocker again and returns a new AdBlockerImp; a null result
 * throws NullPointerException.
 */
package com.web.browser.di.modules;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabModule_ProvideAdBlockerFactory
implements Factory<AdBlocker> {
    private final TabModule module;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<DBStorage> dbStorageProvider;
    private final Provider<Analytics> analyticsProvider;

    @Override
    public final AdBlocker get() {
        // The DBStorage provider must yield a BrowsingDBHelper, because createAdBlocker casts it.
        return Preconditions.checkNotNull(TabModule.createAdBlocker(preferencesProvider.get(), dbStorageProvider.get(), analyticsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each assert only fires when assertions are enabled; otherwise a null provider surfaces later
     * as a NullPointerException in get().
     */
    private TabModule_ProvideAdBlockerFactory(TabModule tabModule, Provider<Preferences> preferencesProvider, Provider<DBStorage> dbStorageProvider, Provider<Analytics> analyticsProvider) {
        assert (tabModule != null);
        this.module = tabModule;
        assert (preferencesProvider != null);
        this.preferencesProvider = preferencesProvider;
        assert (dbStorageProvider != null);
        this.dbStorageProvider = dbStorageProvider;
        assert (analyticsProvider != null);
        this.analyticsProvider = analyticsProvider;
    }

    public static Factory<AdBlocker> create(TabModule tabModule, Provider<Preferences> preferencesProvider, Provider<DBStorage> dbStorageProvider, Provider<Analytics> analyticsProvider) {
        return new TabModule_ProvideAdBlockerFactory(tabModule, preferencesProvider, dbStorageProvider, analyticsProvider);
    }
}
