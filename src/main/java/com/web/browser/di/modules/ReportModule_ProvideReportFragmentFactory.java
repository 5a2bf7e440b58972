/*
 * Dagger Factory for BaseReportFragment: get() delegates to the static
 * ReportModule.getReportFragment, so each call yields a new fragment, and a null result raises a
 * NullPointerException carrying the given message.
 */
package com.web.browser.di.modules;

import com.web.browser.ui.fragments.BaseReportFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReportModule_ProvideReportFragmentFactory
implements Factory<BaseReportFragment> {
    private final ReportModule module;

    @Override
    public final BaseReportFragment get() {
        return Preconditions.checkNotNull(ReportModule.getReportFragment(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private ReportModule_ProvideReportFragmentFactory(ReportModule reportModule) {
        assert (reportModule != null);
        this.module = reportModule;
    }

    /**
     * The only way to build this factory, since the constructor is private.
     */
    public static Factory<BaseReportFragment> create(ReportModule reportModule) {
        return new ReportModule_ProvideReportFragmentFactory(reportModule);
    }
}
