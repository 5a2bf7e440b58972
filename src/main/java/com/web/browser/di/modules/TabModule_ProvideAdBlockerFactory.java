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
        return Preconditions.checkNotNull(TabModule.createAdBlocker(preferencesProvider.get(), dbStorageProvider.get(), analyticsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * These asserts only check for null when assertions are enabled; a null provider otherwise
     * fails later in get().
     */
    private TabModule_ProvideAdBlockerFactory(TabModule tabModule, Provider<Preferences> provider, Provider<DBStorage> provider2, Provider<Analytics> provider3) {
        assert (tabModule != null);
        this.module = tabModule;
        assert (provider != null);
        this.preferencesProvider = provider;
        assert (provider2 != null);
        this.dbStorageProvider = provider2;
        assert (provider3 != null);
        this.analyticsProvider = provider3;
    }

    public static Factory<AdBlocker> create(TabModule tabModule, Provider<Preferences> provider, Provider<DBStorage> provider2, Provider<Analytics> provider3) {
        return new TabModule_ProvideAdBlockerFactory(tabModule, provider, provider2, provider3);
    }
}
