/*
 * Dagger factory for BaseWebViewClient: create stores the module and two providers, and each get
 * call takes a fresh AdBlocker and DialogManager from the providers and passes them to the static
 * TabModule.createWebViewClient.
 */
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
public final class TabModule_ProvideWebViewClientFactory
implements Factory<BaseWebViewClient> {
    private final TabModule module;
    private final Provider<AdBlocker> adBlockerProvider;
    private final Provider<DialogManager> dialogManagerProvider;

    /**
     * checkNotNull throws NullPointerException with this message if createWebViewClient returns
     * null, so callers never receive null.
     */
    @Override
    public final BaseWebViewClient get() {
        // The DialogManager from dialogManagerProvider must be a DialogManagerWithAdBlock or
        // createWebViewClient throws ClassCastException; each call builds a new client.
        return Preconditions.checkNotNull(TabModule.createWebViewClient(adBlockerProvider.get(), dialogManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The asserts run only when assertions are enabled; otherwise a null provider is stored and
     * fails later in get.
     */
    private TabModule_ProvideWebViewClientFactory(TabModule tabModule, Provider<AdBlocker> adBlockerProvider, Provider<DialogManager> dialogManagerProvider) {
        assert (tabModule != null);
        this.module = tabModule;
        assert (adBlockerProvider != null);
        this.adBlockerProvider = adBlockerProvider;
        assert (dialogManagerProvider != null);
        this.dialogManagerProvider = dialogManagerProvider;
    }

    /**
     * The only way to build the factory, because the constructor is private.
     */
    public static Factory<BaseWebViewClient> create(TabModule tabModule, Provider<AdBlocker> adBlockerProvider, Provider<DialogManager> dialogManagerProvider) {
        return new TabModule_ProvideWebViewClientFactory(tabModule, adBlockerProvider, dialogManagerProvider);
    }
}
