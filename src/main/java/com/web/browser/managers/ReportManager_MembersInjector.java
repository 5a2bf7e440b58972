/*
 * Dagger members injector for ReportManager: it holds one provider for each injected field and, on
 * `injectMembers`, sets `sessionManager` and `searchManager` from those providers. Instances are
 * made only through `create`.
 */
package com.web.browser.managers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportManager_MembersInjector implements MembersInjector<ReportManager> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SearchManager> searchManagerProvider;

  private ReportManager_MembersInjector(
      Provider<SessionManager> sessionManagerProvider, Provider<SearchManager> searchManagerProvider) {
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
  }

  @Override
  public void injectMembers(ReportManager instance) {
    // Fails with a clear message rather than a bare NullPointerException from the field writes
    // below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // `get()` is called on every injection, so whether instances are shared depends on how the
    // providers are scoped.
    instance.sessionManager = sessionManagerProvider.get();
    instance.searchManager = searchManagerProvider.get();
  }

  public static MembersInjector<ReportManager> create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<SearchManager> searchManagerProvider) {
    return new ReportManager_MembersInjector(sessionManagerProvider, searchManagerProvider);
  }
}
