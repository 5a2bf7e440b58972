/*
 * Supplies a SettingsFragment with seven collaborators, one for each provider passed to create.
 * injectMembers asks every provider for an object and assigns it directly to the fragment's field
 * of the same type, so adBlocker is set here along with the six other services. No state is kept
 * beyond the providers, so repeat calls refill the same fields.
 */
package com.web.browser.ui.fragments;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector
    implements MembersInjector<SettingsFragment> {
  /**
   * Held for the injector's lifetime; the order here matches both the constructor and create.
   */
  private final Provider<SearchManager> searchManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<DBStorage> dbStorageProvider;

  private final Provider<HistoryManager> historyManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<DialogManager> dialogManagerProvider;

  private final Provider<AdBlocker> adBlockerProvider;

  private SettingsFragment_MembersInjector(
      Provider<SearchManager> searchManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<AdBlocker> adBlockerProvider) {
    // Checked only when Java assertions are enabled; with them off, a null provider is accepted
    // and fails later at get().
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
    assert historyManagerProvider != null;
    this.historyManagerProvider = historyManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert dialogManagerProvider != null;
    this.dialogManagerProvider = dialogManagerProvider;
    assert adBlockerProvider != null;
    this.adBlockerProvider = adBlockerProvider;
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // Rejects a null fragment before touching any provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per call; whether it returns a fresh object or a shared one
    // depends on its binding. A provider that throws leaves the earlier fields already assigned.
    instance.searchManager = searchManagerProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.dbStorage = dbStorageProvider.get();
    instance.historyManager = historyManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.dialogManager = dialogManagerProvider.get();
    instance.adBlocker = adBlockerProvider.get();
  }

  /**
   * The constructor is private, so this static method is the only way to build the injector; it
   * takes seven providers in field order.
   */
  public static MembersInjector<SettingsFragment> create(
      Provider<SearchManager> searchManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<DBStorage> dbStorageProvider,
      Provider<HistoryManager> historyManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<AdBlocker> adBlockerProvider) {
    return new SettingsFragment_MembersInjector(
        searchManagerProvider,
        sessionManagerProvider,
        dbStorageProvider,
        historyManagerProvider,
        analyticsProvider,
        dialogManagerProvider,
        adBlockerProvider);
  }
}
