/*
 * Single-fragment activity that shows an injected report fragment and gives it the launching
 * intent's extras as its arguments.
 */
package com.web.browser.ui.activity;

import android.support.v4.app.Fragment;

import com.web.browser.App;
import com.web.browser.di.modules.ReportModule;
import com.web.browser.ui.fragments.BaseReportFragment;

import javax.inject.Inject;

public class ReportActivity extends BaseSingleFragmentActivity {
    @Inject
    protected BaseReportFragment reportFragment;

    @Override
    protected final Fragment createFragment () {
        reportFragment.setArguments(getIntent().getExtras());
        return reportFragment;
    }

    @Override
    protected final void inject () {
        // Must run before createFragment reads reportFragment, which holds because
        // BaseActivity.onCreate calls inject first.
        App.getInstance().appComponent.createReportComponent(new ReportModule()).inject(this);
    }
}
