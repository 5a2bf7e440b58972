/*
 * Supplies HistoryManager by taking a DBStorage from its provider and passing it to
 * DataModule.createHistoryManager. The constructor is private, so instances come from create,
 * which stores both the module and the provider.
 */
package com.web.browser.di.modules;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.HistoryManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideHistoryManagerFactory implements Factory<HistoryManager> {
  private final DataModule module;

  private final Provider<DBStorage> dbStorageProvider;

  private DataModule_ProvideHistoryManagerFactory(
      DataModule module,
      Provider<DBStorage> dbStorageProvider) {  
    assert module != null;
    this.module = module;
    assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
  }

  @Override
  public HistoryManager get() {  
    // The DBStorage provider is asked on every call, so each HistoryManager wraps whatever storage
    // that provider returns at that moment.
    return Preconditions.checkNotNull(
        DataModule.createHistoryManager(dbStorageProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HistoryManager> create(
      DataModule module,
      Provider<DBStorage> dbStorageProvider) {  
    return new DataModule_ProvideHistoryManagerFactory(module, dbStorageProvider);
  }
}
