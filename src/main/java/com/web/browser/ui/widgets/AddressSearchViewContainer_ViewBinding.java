/*
 * Fills each of the nine view fields of an AddressSearchViewContainer from the view source by
 * resource id, and clears them again on unbind.
 */
package com.web.browser.ui.widgets;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.internet.webbrowser.R;

public class AddressSearchViewContainer_ViewBinding<T extends AddressSearchViewContainer> implements Unbinder {
  protected T target;

  public AddressSearchViewContainer_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a missing id stops the binding with an error that names the
    // field from the description string. The typed lookups also check the view's class.
    target.removeAllText = finder.findRequiredView(source, R.id.remove_all_text, "field 'removeAllText'");
    target.favIcon = finder.findRequiredViewAsType(source, R.id.iv_tsb_selector_favicon, "field 'favIcon'", ImageView.class);
    target.progressBar = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.addressSearchView = finder.findRequiredViewAsType(source, R.id.home_address_search, "field 'addressSearchView'", AddressSearchView.class);
    target.menuBtn = finder.findRequiredView(source, R.id.home_menu_button, "field 'menuBtn'");
    target.tabsCountBtn = finder.findRequiredViewAsType(source, R.id.toolbar_tabs_icon, "field 'tabsCountBtn'", TextView.class);
    target.loadStateButton = finder.findRequiredViewAsType(source, R.id.loading_status_button, "field 'loadStateButton'", ImageView.class);
    target.gradientView = finder.findRequiredView(source, R.id.home_address_search_gradient, "field 'gradientView'");
    target.goBtn = finder.findRequiredView(source, R.id.go_image_button, "field 'goBtn'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.removeAllText = null;
    target.favIcon = null;
    target.progressBar = null;
    target.addressSearchView = null;
    target.menuBtn = null;
    target.tabsCountBtn = null;
    target.loadStateButton = null;
    target.gradientView = null;
    target.goBtn = null;

    // Dropping the reference also lets the container be collected once the binding is no longer
    // needed.
    this.target = null;
  }

}
