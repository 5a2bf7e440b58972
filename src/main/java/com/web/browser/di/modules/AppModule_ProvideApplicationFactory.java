/*
 * Hands out the App held by an AppModule, typed as Application, reading the field again on every
 * get().
 */
package com.web.browser.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationFactory implements Factory<Application> {
  private final AppModule module;

  private AppModule_ProvideApplicationFactory(
      AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {  
    // If the module was built with a null App, this throws NullPointerException instead of
    // returning null.
    return Preconditions.checkNotNull(
        module.app, 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(
      AppModule module) {  
    return new AppModule_ProvideApplicationFactory(module);
  }
}
