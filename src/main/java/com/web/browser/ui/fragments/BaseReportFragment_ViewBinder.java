/*
 * Butter Knife binder that casts the target to BaseReportFragment and returns the binding that
 * fills its @BindView fields.
 */
package com.web.browser.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseReportFragment_ViewBinder implements ViewBinder {
    @Override
    public final Unbinder bind(final Finder finder, final Object target, Object source) {
        return new BaseReportFragment_ViewBinding<>((BaseReportFragment) target, finder, source);
    }
}
