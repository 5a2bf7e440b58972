/*
 * Butter Knife binder that casts the target to BaseRecyclerListFragment and returns a binding that
 * fills its recyclerView field.
 */
package com.web.browser.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseRecyclerListFragment_ViewBinder implements ViewBinder {
    @Override
    public final Unbinder bind(final Finder finder, final Object target, Object source) {
        return new BaseRecyclerListFragment_ViewBinding<>((BaseRecyclerListFragment) target, finder, source);
    }
}
