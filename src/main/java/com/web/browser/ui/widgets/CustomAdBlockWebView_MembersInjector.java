/*
 * Copies five services from Dagger providers into the matching fields of a CustomAdBlockWebView.
 * create wraps one provider per field into an injector. Each injectMembers call then asks every
 * provider once and assigns the result straight onto the view, so the view must already exist. The
 * same providers are kept for the life of the injector and reused for every view it fills.
 */
package com.web.browser.ui.widgets;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomAdBlockWebView_MembersInjector implements MembersInjector<CustomAdBlockWebView> {
    private final Provider<Analytics> analyticsProvider;

    private final Provider<SearchManager> searchManagerProvider;

    private final Provider<DialogManager> dialogManagerProvider;

    private final Provider<SessionManager> sessionManagerProvider;

    private final Provider<AdBlocker> adBlockerProvider;

    /**
     * Private, so instances come only from create. The null checks are assert statements and run
     * only when assertions are enabled; otherwise a null provider is stored and fails later, at
     * get().
     */
    private CustomAdBlockWebView_MembersInjector(
            Provider<Analytics> analyticsProvider,
            Provider<SearchManager> searchManagerProvider,
            Provider<DialogManager> dialogManagerProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<AdBlocker> adBlockerProvider) {
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert searchManagerProvider != null;
        this.searchManagerProvider = searchManagerProvider;
        assert dialogManagerProvider != null;
        this.dialogManagerProvider = dialogManagerProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert adBlockerProvider != null;
        this.adBlockerProvider = adBlockerProvider;
    }

    @Override
    public void injectMembers(CustomAdBlockWebView instance) {
        // A null view fails here with a NullPointerException before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are filled in this order; if one provider throws, the fields assigned before it
        // keep their new values.
        instance.analytics = analyticsProvider.get();
        instance.searchManager = searchManagerProvider.get();
        instance.dialogManager = dialogManagerProvider.get();
        instance.sessionManager = sessionManagerProvider.get();
        instance.adBlocker = adBlockerProvider.get();
    }

    public static MembersInjector<CustomAdBlockWebView> create(
            Provider<Analytics> analyticsProvider,
            Provider<SearchManager> searchManagerProvider,
            Provider<DialogManager> dialogManagerProvider,
            Provider<SessionManager> sessionManagerProvider,
            Provider<AdBlocker> adBlockerProvider) {
        return new CustomAdBlockWebView_MembersInjector(analyticsProvider, searchManagerProvider, dialogManagerProvider, sessionManagerProvider, adBlockerProvider);
    }
}
