/*
 * Dagger members injector for UpdateTaskManagerBaseImpl. It holds one Provider per injected field,
 * and injectMembers asks each provider for a value and assigns it straight to the matching
 * protected field. That assignment relies on both classes sharing a package. Instances are built
 * only through the static create factory, because the constructor is private. Whether each call
 * yields a new object or a shared one depends on how each provider is bound, not on this class.
 */
package com.web.browser.managers;

import com.web.browser.db.DBStorage;
import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateTaskManagerBaseImpl_MembersInjector implements MembersInjector<UpdateTaskManagerBaseImpl> {
  private final Provider<LogsHolder> logsHolderProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SearchManager> searchManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<ReportManager> reportManagerProvider;

  private final Provider<DBStorage> dbStorageProvider;

  private UpdateTaskManagerBaseImpl_MembersInjector(
      Provider<LogsHolder> logsHolderProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<DBStorage> dbStorageProvider) {  
    // These checks run only when assertions are enabled. With them off, a null provider is
    // accepted here and fails later, when injectMembers calls get on it.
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
  }

  @Override
  public final void injectMembers(UpdateTaskManagerBaseImpl instance) {
    // The null check comes before any provider is used, so a null target costs no provider calls.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this fixed order; if a provider throws, the fields after it keep their
    // previous values.
    instance.logsHolder = logsHolderProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.searchManager = searchManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.reportManager = reportManagerProvider.get();
    instance.dbStorage = dbStorageProvider.get();
  }

  /**
   * The arguments are positional and all of one Provider shape per type, so callers must pass them
   * in exactly this order to reach the right fields.
   */
  public static MembersInjector<UpdateTaskManagerBaseImpl> create(
      Provider<LogsHolder> logsHolderProvider,
      Provider<Preferences> preferencesProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<DBStorage> dbStorageProvider) {  
      return new UpdateTaskManagerBaseImpl_MembersInjector(
          logsHolderProvider,
          preferencesProvider,
          apiServiceProvider,
          sessionManagerProvider,
          searchManagerProvider,
          analyticsProvider,
          reportManagerProvider,
          dbStorageProvider);
  }
}
