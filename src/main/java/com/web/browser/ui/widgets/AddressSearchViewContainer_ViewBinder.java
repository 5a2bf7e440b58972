/*
 * Connects AddressSearchViewContainer to ButterKnife: bind returns a binding that fills the
 * container's view fields and can clear them later.
 */
package com.web.browser.ui.widgets;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddressSearchViewContainer_ViewBinder implements ViewBinder<AddressSearchViewContainer> {
  @Override
  public final Unbinder bind(Finder finder, AddressSearchViewContainer target, Object source) {
    return new AddressSearchViewContainer_ViewBinding<>(target, finder, source);
  }
}
