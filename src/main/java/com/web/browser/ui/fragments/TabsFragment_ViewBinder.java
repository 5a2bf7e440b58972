/*
 * Lets ButterKnife bind TabsFragment: bind builds a TabsFragment_ViewBinding, which looks up the
 * views, and returns it as the Unbinder.
 */
package com.web.browser.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TabsFragment_ViewBinder implements ViewBinder<TabsFragment> {
    @Override
    public final Unbinder bind(Finder finder, TabsFragment target, Object source) {
        return new TabsFragment_ViewBinding<>(target, finder, source);
    }
}
