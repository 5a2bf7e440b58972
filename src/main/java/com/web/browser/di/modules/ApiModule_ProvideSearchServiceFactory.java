/*
 * Supplies SuggestionService by asking the Retrofit provider for an instance and letting Retrofit
 * implement the interface through createSearchService. Whichever Retrofit this provider yields
 * decides the host that suggestion requests go to.
 */
package com.web.browser.di.modules;

import com.web.browser.network.SuggestionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideSearchServiceFactory implements Factory<SuggestionService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideSearchServiceFactory(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {  
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SuggestionService get() {  
    // retrofit.create checks the type it is given and throws IllegalArgumentException if
    // SuggestionService is not a valid service interface.
    return Preconditions.checkNotNull(
        ApiModule.createSearchService(retrofitProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SuggestionService> create(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {  
    return new ApiModule_ProvideSearchServiceFactory(module, retrofitProvider);
  }
}
