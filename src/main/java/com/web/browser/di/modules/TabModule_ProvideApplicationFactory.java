package com.web.browser.di.modules;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.DialogManager;
import com.web.browser.network.BaseWebViewClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the BaseWebViewClient binding from createWebViewClient.
 */
public final class TabModule_ProvideApplicationFactory
implements Factory<BaseWebViewClient> {
    private final TabModule module;
    private final Provider<AdBlocker> adBlockerProvider;
    private final Provider<DialogManager> dialogManagerProvider;

    @Override
    public final BaseWebViewClient get() {
        // The DialogManager from dialogManagerProvider must be a DialogManagerWithAdBlock or
        // createWebViewClient throws ClassCastException; each call builds a new client.
        return Preconditions.checkNotNull(TabModule.createWebViewClient(adBlockerProvider.get(), dialogManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private TabModule_ProvideApplicationFactory(TabModule tabModule, Provider<AdBlocker> provider, Provider<DialogManager> provider2) {
        assert (tabModule != null);
        this.module = tabModule;
        assert (provider != null);
        this.adBlockerProvider = provider;
        assert (provider2 != null);
        this.dialogManagerProvider = provider2;
    }

    public static Factory<BaseWebViewClient> create(TabModule tabModule, Provider<AdBlocker> provider, Provider<DialogManager> provider2) {
        return new TabModule_ProvideApplicationFactory(tabModule, provider, provider2);
    }
}
