/*
 * Implements Dagger's MembersInjector for BookmarksFragment. It holds one Provider per injected
 * field, and injectMembers pulls a value from each provider and writes it straight into the
 * fragment's protected fields. Instances come only from the static create factory, because the
 * constructor is private.
 */
package com.web.browser.ui.fragments;

import com.web.browser.db.DBStorage;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.SearchManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookmarksFragment_MembersInjector implements MembersInjector<BookmarksFragment> {
  private final Provider<DBStorage> dbStorageProvider;

  private final Provider<DialogManager> dialogManagerProvider;

  private final Provider<SearchManager> searchManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private BookmarksFragment_MembersInjector(
      Provider<DBStorage> dbStorageProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider is stored and
    // fails later, on the first injectMembers call.
    assert dbStorageProvider != null;
    this.dbStorageProvider = dbStorageProvider;
    assert dialogManagerProvider != null;
    this.dialogManagerProvider = dialogManagerProvider;
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(BookmarksFragment instance) {
    // A null fragment is rejected before any provider is called, so no provider is consulted for a
    // failed injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection. Whether each fragment shares an instance or gets a new
    // one depends on how the provider is bound, not on this class.
    instance.dbStorage = dbStorageProvider.get();
    instance.dialogManager = dialogManagerProvider.get();
    instance.searchManager = searchManagerProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static MembersInjector<BookmarksFragment> create(
      Provider<DBStorage> dbStorageProvider,
      Provider<DialogManager> dialogManagerProvider,
      Provider<SearchManager> searchManagerProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new BookmarksFragment_MembersInjector(
        dbStorageProvider,
        dialogManagerProvider,
        searchManagerProvider,
        analyticsProvider,
        imageLoaderProvider);
  }
}
