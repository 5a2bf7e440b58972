/*
 * Supplies Preferences by passing the provided Application to DataModule.createPreferences, which
 * builds a PreferencesManager over it. The session, search and tabs creators in DataModule all
 * take Preferences, so this object feeds much of the data layer.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.managers.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidePreferencesFactory implements Factory<Preferences> {
  private final DataModule module;

  private final Provider<Application> applicationProvider;

  private DataModule_ProvidePreferencesFactory(
      DataModule module,
      Provider<Application> applicationProvider) {  
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Preferences get() {  
    // Each call builds a separate PreferencesManager from the Application the provider returns at
    // that moment.
    return Preconditions.checkNotNull(
        DataModule.createPreferences(applicationProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Preferences> create(
      DataModule module,
      Provider<Application> applicationProvider) {  
    return new DataModule_ProvidePreferencesFactory(module, applicationProvider);
  }
}
