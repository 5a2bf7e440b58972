/*
 * Supplies the report screen fragment; each call builds a new ReportWithAdBlockFragment and
 * returns it typed as BaseReportFragment.
 */
package com.web.browser.di.modules;

import com.web.browser.ui.fragments.BaseReportFragment;
import com.web.browser.ui.fragments.ReportWithAdBlockFragment;

public class ReportModule {
    public static BaseReportFragment getReportFragment() {
        return ReportWithAdBlockFragment.newInstance();
    }
}
