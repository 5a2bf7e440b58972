/*
 * Binds the views of a report screen into the fields of a BaseReportFragment, and later clears
 * them. The constructor looks up each view by id in the given source and assigns it to the target,
 * and unbind() sets every bound field and the target reference to null. The constructor runs
 * first; a second unbind() throws, because the target is already null by then.
 */
package com.web.browser.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.internet.webbrowser.R;

public class BaseReportFragment_ViewBinding<T extends BaseReportFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaseReportFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.reasonSpinner = finder.findRequiredViewAsType(source, R.id.report_reason, "field 'reasonSpinner'", AppCompatSpinner.class);
    target.description = finder.findRequiredViewAsType(source, R.id.report_description, "field 'description'", TextView.class);
    target.details = finder.findRequiredViewAsType(source, R.id.report_details, "field 'details'", EditText.class);
    // reportButton and reportBarButton are bound as plain views with no type check, unlike the
    // other fields, which are looked up together with their expected class.
    target.reportButton = finder.findRequiredView(source, R.id.report_send_btn, "field 'reportButton'");
    target.toolBarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolBarTitle'", TextView.class);
    target.link = finder.findRequiredViewAsType(source, R.id.report_link, "field 'link'", EditText.class);
    target.reportBarButton = finder.findRequiredView(source, R.id.report_send_toolbar_btn, "field 'reportBarButton'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.reasonSpinner = null;
    target.description = null;
    target.details = null;
    target.reportButton = null;
    target.toolBarTitle = null;
    target.link = null;
    target.reportBarButton = null;
    // Clearing the target last is what makes any later unbind() call hit the already-cleared check
    // above.
    this.target = null;
  }
}
