/*
 * Holds a reason code with its display text; both fields are public and can be changed after
 * construction.
 */
package com.web.browser.ui.models;

public class ReportReasonItem {
    public String reasonCode;
    public String reasonText;

    public ReportReasonItem(String reasonCode, String reasonText) {
        this.reasonCode = reasonCode;
        this.reasonText = reasonText;
    }
}
