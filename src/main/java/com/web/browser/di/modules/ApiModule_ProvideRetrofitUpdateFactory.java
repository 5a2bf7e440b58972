/*
 * Supplies the update Retrofit, whose base URL is the update host, by passing the provided
 * OkHttpClient and Gson to ApiModule.createUpdateRetrofit. The result has the same Retrofit type
 * as the search one, so only the wiring that feeds it to the update service keeps the two apart.
 */
package com.web.browser.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiModule_ProvideRetrofitUpdateFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private ApiModule_ProvideRetrofitUpdateFactory(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {  
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {  
    // Each call builds a new Retrofit from whatever OkHttpClient and Gson the providers return at
    // that moment.
    return Preconditions.checkNotNull(
        ApiModule.createUpdateRetrofit(okHttpClientProvider.get(), gsonProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {  
    return new ApiModule_ProvideRetrofitUpdateFactory(module, okHttpClientProvider, gsonProvider);
  }
}
