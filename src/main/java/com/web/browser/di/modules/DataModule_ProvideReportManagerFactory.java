/*
 * Supplies ReportManager by calling DataModule.createReportManager, which needs no dependencies.
 * Each get() returns a new ReportManager, and a null result throws NullPointerException with the
 * given message, so callers never receive null.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.ReportManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideReportManagerFactory implements Factory<ReportManager> {
  private final DataModule module;

  private DataModule_ProvideReportManagerFactory(
      DataModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ReportManager get() {  
    return Preconditions.checkNotNull(
        DataModule.createReportManager(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReportManager> create(
      DataModule module) {  
    return new DataModule_ProvideReportManagerFactory(module);
  }
}
