/*
 * Sets the reportManager field of an AdBlockerImp from a Provider; create builds the injector and
 * injectMembers fills the field, rejecting a null instance.
 */
package com.web.browser.managers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdBlockerImp_MembersInjector implements MembersInjector<AdBlockerImp> {
  private final Provider<ReportManager> reportManagerProvider;

  private AdBlockerImp_MembersInjector(Provider<ReportManager> reportManagerProvider) {
    // This check runs only when Java assertions are enabled; otherwise a null provider is accepted
    // here.
    assert reportManagerProvider != null;
    this.reportManagerProvider = reportManagerProvider;
  }

  @Override
  public final void injectMembers(AdBlockerImp instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injectMembers call asks the provider again.
    instance.reportManager = reportManagerProvider.get();
  }

  public static MembersInjector<AdBlockerImp> create(Provider<ReportManager> reportManagerProvider) {
    return new AdBlockerImp_MembersInjector(reportManagerProvider);
  }
}
