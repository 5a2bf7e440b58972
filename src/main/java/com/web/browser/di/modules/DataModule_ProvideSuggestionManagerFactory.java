/*
 * Supplies SuggestionManager through DataModule.createSuggestionManager, from an ApiService and a
 * SearchManager obtained through providers. That module method is not marked @Singleton, so each
 * get() builds a new manager, and nothing here shares one between callers.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideSuggestionManagerFactory implements Factory<SuggestionManager> {
  private final DataModule module;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<SearchManager> searchManagerProvider;

  private DataModule_ProvideSuggestionManagerFactory(
      DataModule module,
      Provider<ApiService> apiServiceProvider,
      Provider<SearchManager> searchManagerProvider) {  
    assert module != null;
    this.module = module;
    // As in the other factories, these asserts are active only with assertions enabled.
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
  }

  @Override
  public SuggestionManager get() {  
    // ApiService is fetched first, then SearchManager, following argument order; a failure in
    // either provider propagates before any SuggestionManager is built.
    return Preconditions.checkNotNull(
        DataModule.createSuggestionManager(apiServiceProvider.get(), searchManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SuggestionManager> create(
      DataModule module,
      Provider<ApiService> apiServiceProvider,
      Provider<SearchManager> searchManagerProvider) {  
    return new DataModule_ProvideSuggestionManagerFactory(module, apiServiceProvider, searchManagerProvider);
  }
}
