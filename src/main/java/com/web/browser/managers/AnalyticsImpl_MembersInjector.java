/*
 * Fills the sessionManager field of an AnalyticsImpl from a Provider; each create call builds a
 * new injector, and a null instance causes a NullPointerException.
 */
package com.web.browser.managers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsImpl_MembersInjector implements MembersInjector<AnalyticsImpl> {
  private final Provider<SessionManager> sessionManagerProvider;

  private AnalyticsImpl_MembersInjector(Provider<SessionManager> sessionManagerProvider) {
    // This check runs only when Java assertions are enabled; otherwise a null provider is
    // accepted.
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public final void injectMembers(AnalyticsImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sessionManager = sessionManagerProvider.get();
  }

  public static MembersInjector<AnalyticsImpl> create(Provider<SessionManager> sessionManagerProvider) {
    return new AnalyticsImpl_MembersInjector(sessionManagerProvider);
  }
}
