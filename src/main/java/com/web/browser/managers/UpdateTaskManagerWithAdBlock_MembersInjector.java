/*
 * A Dagger members injector for UpdateTaskManagerWithAdBlock: it holds one Provider per injected
 * field, and injectMembers pulls a value from each and assigns it straight to the matching field,
 * the base-class fields first and adBlocker last. Instances come only from the static create
 * method, because the constructor is private.
 */
package com.web.browser.managers;

import com.web.browser.db.DBStorage;
import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateTaskManagerWithAdBlock_MembersInjector implements MembersInjector<UpdateTaskManagerWithAdBlock> {
    /**
     * Each Provider backs one field; whether get() returns a shared or a new object depends on
     * that binding's scope, not on this class.
     */
    private final Provider<LogsHolder> logsHolderProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<SearchManager> searchManagerProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<ReportManager> reportManagerProvider;
    private final Provider<DBStorage> dbStorageProvider;
    private final Provider<AdBlocker> adBlockerProvider;

    private UpdateTaskManagerWithAdBlock_MembersInjector(Provider<LogsHolder> logsHolderProvider, Provider<Preferences> preferencesProvider, Provider<ApiService> apiServiceProvider, Provider<SessionManager> sessionManagerProvider, Provider<SearchManager> searchManagerProvider, Provider<Analytics> analyticsProvider, Provider<ReportManager> reportManagerProvider, Provider<DBStorage> dbStorageProvider, Provider<AdBlocker> adBlockerProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider is
        // accepted and fails later, when injectMembers calls get() on it.
        assert logsHolderProvider != null;
        this.logsHolderProvider = logsHolderProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert searchManagerProvider != null;
        this.searchManagerProvider = searchManagerProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert reportManagerProvider != null;
        this.reportManagerProvider = reportManagerProvider;
        assert dbStorageProvider != null;
        this.dbStorageProvider = dbStorageProvider;
        assert adBlockerProvider != null;
        this.adBlockerProvider = adBlockerProvider;
    }

    @Override
    public final void injectMembers(UpdateTaskManagerWithAdBlock instance) {
        // A null target is rejected before any provider is queried, so no provider is asked for a
        // value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each provider is queried once per injection, and its value is written directly to
            // the field, with no setter.
            instance.logsHolder = this.logsHolderProvider.get();
            instance.preferences = this.preferencesProvider.get();
            instance.apiService = this.apiServiceProvider.get();
            instance.sessionManager = this.sessionManagerProvider.get();
            instance.searchManager = this.searchManagerProvider.get();
            instance.analytics = this.analyticsProvider.get();
            instance.reportManager = this.reportManagerProvider.get();
            instance.dbStorage = this.dbStorageProvider.get();
            // Runs inside the superclass constructor; the subclass constructor then replaces this
            // instance with the AdBlocker passed to it.
            instance.adBlocker = this.adBlockerProvider.get();
        }
    }

    /**
     * Factory used to build the injector from the component's providers; the arguments are passed
     * through in the same order as the fields.
     */
    public static MembersInjector<UpdateTaskManagerWithAdBlock> create(Provider<LogsHolder> logsHolderProvider, Provider<Preferences> preferencesProvider, Provider<ApiService> apiServiceProvider, Provider<SessionManager> sessionManagerProvider, Provider<SearchManager> searchManagerProvider, Provider<Analytics> analyticsProvider, Provider<ReportManager> reportManagerProvider, Provider<DBStorage> dbStorageProvider, Provider<AdBlocker> adBlockerProvider) {
        return new UpdateTaskManagerWithAdBlock_MembersInjector(logsHolderProvider, preferencesProvider, apiServiceProvider, sessionManagerProvider, searchManagerProvider, analyticsProvider, reportManagerProvider, dbStorageProvider, adBlockerProvider);
    }
}
