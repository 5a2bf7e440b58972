/*
 * Supplies ImageLoader by passing the provided Application to DataModule.createImageLoader, which
 * wraps it in a PicassoImageLoader.
 */
package com.web.browser.di.modules;

import android.app.Application;

import com.web.browser.managers.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
  private final DataModule module;

  private final Provider<Application> applicationProvider;

  private DataModule_ProvideImageLoaderFactory(
      DataModule module,
      Provider<Application> applicationProvider) {  
    // These checks run only with assertions enabled; otherwise a null provider shows up as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ImageLoader get() {  
    // A new PicassoImageLoader is built on each call, over the Application the provider returns
    // that time.
    return Preconditions.checkNotNull(
        DataModule.createImageLoader(applicationProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageLoader> create(
      DataModule module,
      Provider<Application> applicationProvider) {  
    return new DataModule_ProvideImageLoaderFactory(module, applicationProvider);
  }
}
