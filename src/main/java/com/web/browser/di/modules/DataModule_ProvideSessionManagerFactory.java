/*
 * Supplies SessionManager by taking DBStorage and Preferences from their providers and passing
 * them to DataModule.createSessionManager, which builds a SessionManagerImpl. The search, tabs and
 * logs creators in DataModule each take a SessionManager, so this object sits early in that chain.
 */
package com.web.browser.di.modules;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideSessionManagerFactory implements Factory<SessionManager> {
  private final DataModule module;

  private final Provider<DBStorage> dbStorageProvider;

  private final Provider<Preferences> preferencesProvider;

  private DataModule_ProvideSessionManagerFactory(
      DataModule module,
      Provider<DBStorage> dbStorageProvider,
      Provider<Preferences> preferencesProvider) {  
    assert module != null;
    this.module = module;
    assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SessionManager get() {  
    // No instance is cached here: every call fetches both dependencies again and creates a new
    // SessionManagerImpl, so there is one shared session only if the caller keeps one.
    return Preconditions.checkNotNull(
        DataModule.createSessionManager(dbStorageProvider.get(), preferencesProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SessionManager> create(
      DataModule module,
      Provider<DBStorage> dbStorageProvider,
      Provider<Preferences> preferencesProvider) {  
    return new DataModule_ProvideSessionManagerFactory(module, dbStorageProvider, preferencesProvider);
  }
}
