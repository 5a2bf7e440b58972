/*
 * Supplies an ActivityMediator by calling DataModule.createActivityMediator, which takes no
 * dependencies; each get() returns a newly built mediator, and a null result raises a
 * NullPointerException with the given message.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.ActivityMediator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideActivityMediatorFactory implements Factory<ActivityMediator> {
  private final DataModule module;

  private DataModule_ProvideActivityMediatorFactory(
      DataModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ActivityMediator get() {  
    return Preconditions.checkNotNull(
        DataModule.createActivityMediator(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActivityMediator> create(
      DataModule module) {  
    return new DataModule_ProvideActivityMediatorFactory(module);
  }
}
