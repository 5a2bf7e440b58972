/*
 * Copies analytics, search, dialog and session services from Dagger providers into the fields of a
 * CustomHistoryWebView. create builds the injector around one provider per field. injectMembers
 * then calls each provider once per view and writes the result directly into the view's field,
 * which works because those protected fields are reachable from this package.
 */
package com.web.browser.ui.widgets;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomHistoryWebView_MembersInjector implements MembersInjector<CustomHistoryWebView> {
    private final Provider<Analytics> analyticsProvider;

    private final Provider<SearchManager> searchManagerProvider;

    private final Provider<DialogManager> dialogManagerProvider;

    private final Provider<SessionManager> sessionManagerProvider;

    /**
     * Reached only through create; the asserts catch null providers only when assertions are
     * enabled.
     */
    private CustomHistoryWebView_MembersInjector(
            Provider<Analytics> analyticsProvider,
            Provider<SearchManager> searchManagerProvider,
            Provider<DialogManager> dialogManagerProvider,
            Provider<SessionManager> sessionManagerProvider) {
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert searchManagerProvider != null;
        this.searchManagerProvider = searchManagerProvider;
        assert dialogManagerProvider != null;
        this.dialogManagerProvider = dialogManagerProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    @Override
    public void injectMembers(CustomHistoryWebView instance) {
        // A null view is refused with a NullPointerException before any provider runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Assignment follows field order; a provider that throws leaves the earlier fields set and
        // the later ones untouched.
        instance.analytics = analyticsProvider.get();
        instance.searchManager = searchManagerProvider.get();
        instance.dialogManager = dialogManagerProvider.get();
        instance.sessionManager = sessionManagerProvider.get();
    }

    public static MembersInjector<CustomHistoryWebView> create(
            Provider<Analytics> analyticsProvider,
            Provider<SearchManager> searchManagerProvider,
            Provider<DialogManager> dialogManagerProvider,
            Provider<SessionManager> sessionManagerProvider) {
        return new CustomHistoryWebView_MembersInjector(analyticsProvider, searchManagerProvider, dialogManagerProvider, sessionManagerProvider);
    }
}
