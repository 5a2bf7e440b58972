/*
 * Supplies ApiService objects: get() pulls a SuggestionService and an UpdateService from the
 * injected providers, hands both to ApiModule.createApiService and rejects a null result.
 * Instances come only from the static create method, because the constructor is private.
 */
package com.web.browser.di.modules;

import com.web.browser.network.ApiService;
import com.web.browser.network.SuggestionService;
import com.web.browser.network.UpdateService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final ApiModule module;

  private final Provider<SuggestionService> suggestionServiceProvider;

  private final Provider<UpdateService> updateServiceProvider;

  private ApiModule_ProvideApiServiceFactory(
      ApiModule module,
      Provider<SuggestionService> suggestionServiceProvider,
      Provider<UpdateService> updateServiceProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null provider passes
    // through and fails with a NullPointerException at the first get().
    assert module != null;
    this.module = module;
    assert suggestionServiceProvider != null;
    this.suggestionServiceProvider = suggestionServiceProvider;
    assert updateServiceProvider != null;
    this.updateServiceProvider = updateServiceProvider;
  }

  @Override
  public ApiService get() {  
    // No instance is kept here: each call asks both providers again and builds a new
    // ApiServiceImpl.
    return Preconditions.checkNotNull(
        ApiModule.createApiService(suggestionServiceProvider.get(), updateServiceProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(
      ApiModule module,
      Provider<SuggestionService> suggestionServiceProvider,
      Provider<UpdateService> updateServiceProvider) {  
    return new ApiModule_ProvideApiServiceFactory(module, suggestionServiceProvider, updateServiceProvider);
  }
}
