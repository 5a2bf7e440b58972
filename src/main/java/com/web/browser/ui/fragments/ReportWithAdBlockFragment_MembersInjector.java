/*
 * Supplies a ReportWithAdBlockFragment with its seven collaborators. create wraps seven providers
 * in an injector, and injectMembers later pulls one object from each provider and writes it
 * straight into the matching field of the given fragment. The injector keeps no state but the
 * providers, so one instance can fill any number of fragments, asking every provider again on each
 * call.
 */
package com.web.browser.ui.fragments;

import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.ReportManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportWithAdBlockFragment_MembersInjector
    implements MembersInjector<ReportWithAdBlockFragment> {
  /**
   * One provider per injected field; each is kept for the injector's whole life and queried on
   * every injectMembers call.
   */
  private final Provider<LogsHolder> logsHolderProvider;

  private final Provider<ReportManager> reportManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<TabsManager> tabsManagerProvider;

  private final Provider<SearchManager> searchManagerProvider;

  private final Provider<AdBlocker> adBlockerProvider;

  private ReportWithAdBlockFragment_MembersInjector(
      Provider<LogsHolder> logsHolderProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<AdBlocker> adBlockerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and only shows up as a NullPointerException inside injectMembers.
    assert logsHolderProvider != null;
    this.logsHolderProvider = logsHolderProvider;
    assert reportManagerProvider != null;
    this.reportManagerProvider = reportManagerProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert tabsManagerProvider != null;
    this.tabsManagerProvider = tabsManagerProvider;
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
    assert adBlockerProvider != null;
    this.adBlockerProvider = adBlockerProvider;
  }

  @Override
  public void injectMembers(ReportWithAdBlockFragment instance) {
    // A null fragment fails at once with a clear message, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in this order with whatever each provider yields now; if a provider
    // throws, the fields before it stay set and the rest keep their old values.
    instance.logsHolder = logsHolderProvider.get();
    instance.reportManager = reportManagerProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.tabsManager = tabsManagerProvider.get();
    instance.searchManager = searchManagerProvider.get();
    instance.adBlocker = adBlockerProvider.get();
  }

  /**
   * Static factory and the only way to build the injector, since the constructor is private;
   * arguments follow the same order as the fields.
   */
  public static MembersInjector<ReportWithAdBlockFragment> create(
      Provider<LogsHolder> logsHolderProvider,
      Provider<ReportManager> reportManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<TabsManager> tabsManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<AdBlocker> adBlockerProvider) {
    return new ReportWithAdBlockFragment_MembersInjector(
        logsHolderProvider,
        reportManagerProvider,
        sessionManagerProvider,
        analyticsProvider,
        tabsManagerProvider,
        searchManagerProvider,
        adBlockerProvider);
  }
}
