/*
 * Dagger members injector for ReportActivity: create wraps one provider, and each injectMembers
 * call stores a report fragment from it in reportFragment, rejecting a null activity.
 */
package com.web.browser.ui.activity;

import com.web.browser.ui.fragments.BaseReportFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportActivity_MembersInjector implements MembersInjector<ReportActivity> {
  private final Provider<BaseReportFragment> reportFragmentProvider;

  @Override
  public final void injectMembers(ReportActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.reportFragment = reportFragmentProvider.get();
  }

  private ReportActivity_MembersInjector(Provider<BaseReportFragment> reportFragmentProvider) {
    // Checked only when assertions are enabled.
    assert reportFragmentProvider != null;
    this.reportFragmentProvider = reportFragmentProvider;
  }

  public static MembersInjector<ReportActivity> create(
      Provider<BaseReportFragment> reportFragmentProvider) {
    return new ReportActivity_MembersInjector(reportFragmentProvider);
  }
}
