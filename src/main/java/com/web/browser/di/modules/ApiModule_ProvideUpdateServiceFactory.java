/*
 * Supplies UpdateService through ApiModule.createUpdateService, using a Retrofit obtained from its
 * provider, so relative update paths resolve against that Retrofit's base URL.
 */
package com.web.browser.di.modules;

import com.web.browser.network.UpdateService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideUpdateServiceFactory implements Factory<UpdateService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideUpdateServiceFactory(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {  
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UpdateService get() {  
    // A null from the module method becomes a NullPointerException with the message below, so
    // callers never receive a null service.
    return Preconditions.checkNotNull(
        ApiModule.createUpdateService(retrofitProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UpdateService> create(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {  
    return new ApiModule_ProvideUpdateServiceFactory(module, retrofitProvider);
  }
}
