/*
 * Dagger Factory for UpdateTaskManager: get() takes an AdBlocker from its provider and wraps it in
 * a new UpdateTaskManagerWithAdBlock via TabModule.createUpdateTaskManager.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.UpdateTaskManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TabModule_ProvideUpdateTaskManagerFactory
implements Factory<UpdateTaskManager> {
    private final TabModule module;
    private final Provider<AdBlocker> adBlockerProvider;

    @Override
    public final UpdateTaskManager get() {
        // Whether the manager shares one AdBlocker with other users depends on what
        // adBlockerProvider returns; this class does no caching of its own.
        return Preconditions.checkNotNull(TabModule.createUpdateTaskManager(adBlockerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Assertions only run when enabled, so null arguments are normally stored as they are.
     */
    private TabModule_ProvideUpdateTaskManagerFactory(TabModule tabModule, Provider<AdBlocker> adBlockerProvider) {
        assert (tabModule != null);
        this.module = tabModule;
        assert (adBlockerProvider != null);
        this.adBlockerProvider = adBlockerProvider;
    }

    public static Factory<UpdateTaskManager> create(TabModule tabModule, Provider<AdBlocker> adBlockerProvider) {
        return new TabModule_ProvideUpdateTaskManagerFactory(tabModule, adBlockerProvider);
    }
}
