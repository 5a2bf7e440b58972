/*
 * Fills the ApiService field of a DownloadService from a Provider; instances come only from the
 * static create method.
 */
package com.web.browser.services;

import com.web.browser.network.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * {@link MembersInjector} implementation for {@link DownloadService}.
 */
public final class DownloadService_MembersInjector implements MembersInjector<DownloadService> {
  private final Provider<ApiService> apiProvider;

  private DownloadService_MembersInjector(Provider<ApiService> apiProvider) {
    // The assert runs only with assertions enabled, so a null provider may pass here and fail
    // later in injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public final void injectMembers(DownloadService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection.
    instance.apiService = apiProvider.get();
  }

  public static MembersInjector<DownloadService> create(Provider<ApiService> apiProvider) {
    return new DownloadService_MembersInjector(apiProvider);
  }
}
