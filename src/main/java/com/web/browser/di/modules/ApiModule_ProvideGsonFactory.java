/*
 * Supplies Gson by calling ApiModule.createGson on every get(), so each call yields a new Gson
 * with the SuggestionResult adapter; checkNotNull turns a null result into a NullPointerException
 * carrying the given message.
 */
package com.web.browser.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final ApiModule module;

  private ApiModule_ProvideGsonFactory(
      ApiModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {  
    return Preconditions.checkNotNull(
        ApiModule.createGson(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(
      ApiModule module) {  
    return new ApiModule_ProvideGsonFactory(module);
  }
}
