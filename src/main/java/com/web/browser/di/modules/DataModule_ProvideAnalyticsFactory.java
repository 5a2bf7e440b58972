/*
 * Supplies Analytics by calling DataModule.createAnalytics on each get(), which produces a new
 * AnalyticsImpl per call; any sharing of one instance is up to whoever holds the result.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideAnalyticsFactory implements Factory<Analytics> {
  private final DataModule module;

  private DataModule_ProvideAnalyticsFactory(
      DataModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Analytics get() {  
    return Preconditions.checkNotNull(
        DataModule.createAnalytics(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Analytics> create(
      DataModule module) {  
    return new DataModule_ProvideAnalyticsFactory(module);
  }
}
