/*
 * Looks up six HomeActivity views by resource id in the constructor and assigns them to the
 * activity's fields. unbind clears those fields and the target, so a second unbind throws.
 */
package com.web.browser.ui.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.internet.webbrowser.R;
import com.web.browser.ui.widgets.AddressSearchViewContainer;
import com.web.browser.ui.widgets.CustomRecyclerView;
import com.web.browser.ui.widgets.InterceptTouchFrameLayout;

@SuppressWarnings("unchecked")
public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  public HomeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each view is required to exist and to have the given class. The quoted field description
    // names the field in the error when it does not.
    target.addressBarContainer = finder.findRequiredViewAsType(source, R.id.top_bar_wrapper, "field 'addressBarContainer'", AddressSearchViewContainer.class);
    target.tabContainerView = finder.findRequiredViewAsType(source, R.id.container_tab, "field 'tabContainerView'", ViewGroup.class);
    target.homeView = finder.findRequiredViewAsType(source, R.id.home_empty_page, "field 'homeView'", CustomRecyclerView.class);
    target.homeViewContainer = finder.findRequiredViewAsType(source, R.id.home_page_frame_layout, "field 'homeViewContainer'", InterceptTouchFrameLayout.class);
    target.mainContent = finder.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", LinearLayout.class);
    target.fullScreenVideoContainer = finder.findRequiredViewAsType(source, R.id.full_screen_video_container, "field 'fullScreenVideoContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addressBarContainer = null;
    target.tabContainerView = null;
    target.homeView = null;
    target.homeViewContainer = null;
    target.mainContent = null;
    target.fullScreenVideoContainer = null;

    // Clearing the target marks the binding as released; this is what the null check above detects
    // on a repeat call.
    this.target = null;
  }
}
