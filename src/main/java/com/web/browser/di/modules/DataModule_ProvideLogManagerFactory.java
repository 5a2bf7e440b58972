/*
 * Supplies the LogsHolder by handing a SessionManager from its provider to
 * DataModule.createLogsHolder, which reads the report-problem flag from that session's remote
 * config.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideLogManagerFactory implements Factory<LogsHolder> {
  private final DataModule module;

  private final Provider<SessionManager> sessionManagerProvider;

  private DataModule_ProvideLogManagerFactory(
      DataModule module,
      Provider<SessionManager> sessionManagerProvider) {  
    assert module != null;
    this.module = module;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public LogsHolder get() {  
    // The SessionManager must be able to answer getRemoteConfig by now, because the flag is read
    // while the holder is built and any exception there propagates out of get().
    return Preconditions.checkNotNull(
        DataModule.createLogsHolder(sessionManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LogsHolder> create(
      DataModule module,
      Provider<SessionManager> sessionManagerProvider) {  
    return new DataModule_ProvideLogManagerFactory(module, sessionManagerProvider);
  }
}
