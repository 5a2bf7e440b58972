/*
 * Fills the searchManager field of a BookmarkMenuBottomDialog from a Provider. create wraps the
 * provider. Each injectMembers call fetches a value with get() and writes it straight into the
 * protected field, which this class can reach because it is in the same package.
 */
package com.web.browser.ui.dialogs;

import com.web.browser.managers.SearchManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookmarkMenuBottomDialog_MembersInjector
    implements MembersInjector<BookmarkMenuBottomDialog> {
  private final Provider<SearchManager> searchManagerProvider;

  private BookmarkMenuBottomDialog_MembersInjector(
      Provider<SearchManager> searchManagerProvider) {
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
  }

  @Override
  public  void injectMembers(BookmarkMenuBottomDialog instance) {
    // A null target fails loudly with NullPointerException instead of being ignored.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.searchManager = searchManagerProvider.get();
  }

  public static MembersInjector<BookmarkMenuBottomDialog> create(
      Provider<SearchManager> searchManagerProvider) {
    return new BookmarkMenuBottomDialog_MembersInjector(searchManagerProvider);
  }
}
