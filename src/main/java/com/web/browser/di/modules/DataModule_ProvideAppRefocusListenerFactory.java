/*
 * Supplies an AppRefocusManager built from the provided Analytics and registered as activity
 * lifecycle callbacks on the provided Application. Unlike the other factories here, get() changes
 * the Application's state, so the number of calls matters.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.AppRefocusManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAppRefocusListenerFactory implements Factory<AppRefocusManager> {
  private final DataModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Analytics> analyticsProvider;

  private DataModule_ProvideAppRefocusListenerFactory(
      DataModule module,
      Provider<Application> applicationProvider,
      Provider<Analytics> analyticsProvider) {  
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public AppRefocusManager get() {  
    // Each call registers a new listener: calling get() twice leaves two AppRefocusManager objects
    // receiving the same activity callbacks.
    return Preconditions.checkNotNull(
        DataModule.createAppRefocusManager(applicationProvider.get(), analyticsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppRefocusManager> create(
      DataModule module,
      Provider<Application> applicationProvider,
      Provider<Analytics> analyticsProvider) {  
    return new DataModule_ProvideAppRefocusListenerFactory(module, applicationProvider, analyticsProvider);
  }
}
