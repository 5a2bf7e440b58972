/*
 * Supplies the search Retrofit: get() takes the OkHttpClient and Gson from its providers and
 * passes them to ApiModule.createSearchRetrofit. The update factory has the same shape and differs
 * only in which builder method it calls, so the two factories have to be wired to their matching
 * services.
 */
package com.web.browser.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private ApiModule_ProvideRetrofitFactory(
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
    // Calling createUpdateRetrofit here instead would point SuggestionService requests at the
    // update host.
    return Preconditions.checkNotNull(
        ApiModule.createSearchRetrofit(okHttpClientProvider.get(), gsonProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {  
    return new ApiModule_ProvideRetrofitFactory(module, okHttpClientProvider, gsonProvider);
  }
}
