/*
 * Injects ReportActivity from a per-call report subgraph.
 */
package com.web.browser.di.components;

import com.web.browser.ui.activity.ReportActivity;

public interface ReportComponent {

    void inject(ReportActivity reportActivity);
}
