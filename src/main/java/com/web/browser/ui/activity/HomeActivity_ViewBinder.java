/*
 * Butterknife binder for HomeActivity: bind returns a HomeActivity_ViewBinding, which fills the
 * activity's view fields and serves as its Unbinder.
 */
package com.web.browser.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("unchecked")
public final class HomeActivity_ViewBinder implements ViewBinder<HomeActivity> {
  @Override
  public Unbinder bind(Finder finder, HomeActivity target, Object source) {
    return new HomeActivity_ViewBinding<HomeActivity>(target, finder, source);
  }
}
