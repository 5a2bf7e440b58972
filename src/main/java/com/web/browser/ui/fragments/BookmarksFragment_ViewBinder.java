/*
 * Binds a BookmarksFragment's views by wrapping target, finder and source in a
 * BookmarksFragment_ViewBinding, which it returns as the Unbinder.
 */
package com.web.browser.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BookmarksFragment_ViewBinder
    implements ViewBinder<BookmarksFragment> {
  @Override
  public Unbinder bind(final Finder finder, final BookmarksFragment target, Object source) {
    return new BookmarksFragment_ViewBinding<>(target, finder, source);
  }
}
