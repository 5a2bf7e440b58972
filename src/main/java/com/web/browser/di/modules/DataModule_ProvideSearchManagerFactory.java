/*
 * Supplies SearchManager by fetching Preferences and a SessionManager from its providers and
 * passing them, in that order, to DataModule.createSearchManager. DataModule builds SessionManager
 * from DBStorage and Preferences, so Preferences reaches the SearchManager both directly and
 * through the session.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.Preferences;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideSearchManagerFactory implements Factory<SearchManager> {
  private final DataModule module;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private DataModule_ProvideSearchManagerFactory(
      DataModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SessionManager> sessionManagerProvider) {  
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public SearchManager get() {  
    // Preferences is fetched before SessionManager because Java evaluates arguments left to right;
    // each get() fetches both again and builds a new SearchManagerImpl.
    return Preconditions.checkNotNull(
        DataModule.createSearchManager(preferencesProvider.get(), sessionManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchManager> create(
      DataModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SessionManager> sessionManagerProvider) {  
    return new DataModule_ProvideSearchManagerFactory(module, preferencesProvider, sessionManagerProvider);
  }
}
