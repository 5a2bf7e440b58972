/*
 * Hooks ReportWithAdBlockFragment into view binding: bind hands back a new
 * ReportWithAdBlockFragment_ViewBinding, which is also the Unbinder that later releases the views.
 */
package com.web.browser.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReportWithAdBlockFragment_ViewBinder
    implements ViewBinder<ReportWithAdBlockFragment> {
  @Override
  public Unbinder bind(Finder finder, ReportWithAdBlockFragment target, Object source) {
    return new ReportWithAdBlockFragment_ViewBinding<>(target, finder, source);
  }
}
