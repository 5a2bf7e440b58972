/*
 * Looks up the fragment's link row and its checkbox on top of the views the base report binding
 * sets, and clears both on unbind.
 */
package com.web.browser.ui.fragments;

import android.widget.CheckBox;

import butterknife.internal.Finder;

import com.internet.webbrowser.R;

public class ReportWithAdBlockFragment_ViewBinding<T extends ReportWithAdBlockFragment>
    extends BaseReportFragment_ViewBinding<T> {
  public ReportWithAdBlockFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredView fails when the id is absent from source, using the quoted field description
    // in its message.
    target.linkContainer = finder.findRequiredView(source, R.id.report_link_container, "field \'linkContainer\'");
    target.checkBoxLink =
        finder.findRequiredViewAsType(source, R.id.report_link_check, "field \'checkBoxLink\'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // The target is read before the base unbind runs, then both extra fields are nulled so the
    // fragment holds no stale views.
    T target = this.target;
    super.unbind();
    target.linkContainer = null;
    target.checkBoxLink = null;
  }
}
