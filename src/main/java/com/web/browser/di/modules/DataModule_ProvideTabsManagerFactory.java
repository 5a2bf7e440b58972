/*
 * Supplies TabsManager, the object with the most dependencies in this set. It pulls DBStorage,
 * SessionManager, HistoryManager and Preferences from four providers and passes them to
 * DataModule.createTabsManager. DataModule also builds SessionManager and HistoryManager over
 * DBStorage, so TabsManager receives storage both directly and through those managers.
 */
package com.web.browser.di.modules;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideTabsManagerFactory implements Factory<TabsManager> {
  private final DataModule module;

  private final Provider<DBStorage> dbStorageProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<HistoryManager> historyManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  private DataModule_ProvideTabsManagerFactory(
      DataModule module,
      Provider<DBStorage> dbStorageProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<Preferences> preferencesProvider) {  
    // Each assert guards one constructor argument, but only when assertions are enabled; with them
    // off, a null provider fails later inside get().
    assert module != null;
    this.module = module;
    assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert historyManagerProvider != null;
    this.historyManagerProvider = historyManagerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TabsManager get() {  
    // Arguments are fetched left to right, DBStorage first and Preferences last, and each call
    // yields a new TabsManager; an exception from any provider stops construction at that point.
    return Preconditions.checkNotNull(
        DataModule.createTabsManager(dbStorageProvider.get(), sessionManagerProvider.get(), historyManagerProvider.get(), preferencesProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The parameter order matches the constructor and createTabsManager: storage, session, history,
   * then preferences.
   */
  public static Factory<TabsManager> create(
      DataModule module,
      Provider<DBStorage> dbStorageProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<Preferences> preferencesProvider) {  
    return new DataModule_ProvideTabsManagerFactory(module, dbStorageProvider, sessionManagerProvider, historyManagerProvider, preferencesProvider);
  }
}
