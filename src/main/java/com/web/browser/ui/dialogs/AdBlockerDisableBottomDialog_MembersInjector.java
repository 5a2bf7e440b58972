/*
 * Dagger members injector for AdBlockerDisableBottomDialog, holding one Provider for each of its
 * four @Inject fields. The static create method builds the injector from those providers, and
 * injectMembers later assigns a freshly fetched value to each field. Because get is called on
 * every injection, the scoping of each provider decides whether separate dialogs share the same
 * managers.
 */
package com.web.browser.ui.dialogs;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.TabsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdBlockerDisableBottomDialog_MembersInjector
        implements MembersInjector<AdBlockerDisableBottomDialog> {
    private final Provider<Preferences> preferencesProvider;
    private final Provider<AdBlocker> adBlockerProvider;
    private final Provider<TabsManager> tabsManagerProvider;
    private final Provider<Analytics> analyticsProvider;

    private AdBlockerDisableBottomDialog_MembersInjector(
            Provider<Preferences> preferencesProvider,
            Provider<AdBlocker> adBlockerProvider,
            Provider<TabsManager> tabsManagerProvider,
            Provider<Analytics> analyticsProvider) {
        // Each assert runs only with assertions enabled; without them a null provider surfaces as
        // a NullPointerException in injectMembers instead.
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert adBlockerProvider != null;
        this.adBlockerProvider = adBlockerProvider;
        assert tabsManagerProvider != null;
        this.tabsManagerProvider = tabsManagerProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
    }

    public static MembersInjector<AdBlockerDisableBottomDialog> create(
            Provider<Preferences> preferencesProvider,
            Provider<AdBlocker> adBlockerProvider,
            Provider<TabsManager> tabsManagerProvider,
            Provider<Analytics> analyticsProvider) {
        return new AdBlockerDisableBottomDialog_MembersInjector(
                preferencesProvider, adBlockerProvider, tabsManagerProvider, analyticsProvider);
    }

    @Override
    public void injectMembers(AdBlockerDisableBottomDialog instance) {
        // Fails fast with an explicit message on a null dialog, before any provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Writes the package-private fields directly, which needs this class to stay in the
        // dialog's package.
        instance.preferences = preferencesProvider.get();
        instance.adBlocker = adBlockerProvider.get();
        instance.tabsManager = tabsManagerProvider.get();
        instance.analytics = analyticsProvider.get();
    }
}
