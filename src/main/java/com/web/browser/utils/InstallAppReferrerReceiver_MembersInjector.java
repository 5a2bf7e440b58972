/*
 * Dagger members injector that sets InstallAppReferrerReceiver's analytics field from a Provider
 * on each injectMembers call; create is the only way to build one.
 */
package com.web.browser.utils;

import com.web.browser.managers.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstallAppReferrerReceiver_MembersInjector
    implements MembersInjector<InstallAppReferrerReceiver> {
  private final Provider<Analytics> analyticsProvider;

  private InstallAppReferrerReceiver_MembersInjector(Provider<Analytics> analyticsProvider) {
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(InstallAppReferrerReceiver instance) {
    // A null receiver is rejected with a NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
  }

  public static MembersInjector<InstallAppReferrerReceiver> create(
      Provider<Analytics> analyticsProvider) {
    return new InstallAppReferrerReceiver_MembersInjector(analyticsProvider);
  }
}
