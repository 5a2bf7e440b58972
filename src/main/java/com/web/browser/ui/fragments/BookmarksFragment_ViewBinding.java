/*
 * Looks up the fragment's three views by id in source and assigns them to its fields, failing if a
 * required view is missing or has the wrong type. unbind() nulls those fields and the target
 * reference.
 */
package com.web.browser.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.internet.webbrowser.R;

public class BookmarksFragment_ViewBinding<T extends BookmarksFragment> implements Unbinder {
  protected T target;

  public BookmarksFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.bookmarksView = finder.findRequiredViewAsType(source, R.id.bookmark_list, "field 'bookmarksView'", RecyclerView.class);
    target.toolBarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolBarTitle'", TextView.class);
    // emptyView is declared as a plain View, so it needs only a presence check and no type check.
    target.emptyView = finder.findRequiredView(source, R.id.tabs_empty, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target below makes a second unbind() call fail here instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.bookmarksView = null;
    target.toolBarTitle = null;
    target.emptyView = null;

    this.target = null;
  }
}
