/*
 * Fills a DownloadBroadcastReceiver's analytics and preferences fields from two providers. create
 * builds the injector, and each injectMembers call then assigns both fields on the instance it is
 * given.
 */
package com.web.browser.utils;

import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadBroadcastReceiver_MembersInjector
    implements MembersInjector<DownloadBroadcastReceiver> {
  /**
   * Read once per injectMembers call. Whether each get returns a new object or a shared one
   * depends on the provider.
   */
  private final Provider<Analytics> analyticsProvider;

  private final Provider<Preferences> preferencesProvider;

  private DownloadBroadcastReceiver_MembersInjector(
      Provider<Analytics> analyticsProvider, Provider<Preferences> preferencesProvider) {
    // These asserts only run when assertions are enabled. Otherwise a null provider is kept and
    // fails later, at injection.
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(DownloadBroadcastReceiver instance) {
    // A null instance fails here with a message, rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment needs both fields to be visible from this package.
    instance.analytics = analyticsProvider.get();
    instance.preferences = preferencesProvider.get();
  }

  public static MembersInjector<DownloadBroadcastReceiver> create(
      Provider<Analytics> analyticsProvider, Provider<Preferences> preferencesProvider) {
    return new DownloadBroadcastReceiver_MembersInjector(analyticsProvider, preferencesProvider);
  }
}
