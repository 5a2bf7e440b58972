/*
 * Binds the TabsFragment toolbar and empty-state views. The superclass constructor runs first and
 * binds the views shared by list fragments; then five views are looked up by resource id in source
 * and written into the target's fields.
 */
package com.web.browser.ui.fragments;

import android.support.design.widget.FloatingActionButton;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.internet.webbrowser.R;

public class TabsFragment_ViewBinding<T extends TabsFragment> extends BaseRecyclerListFragment_ViewBinding<T> {
    public TabsFragment_ViewBinding(T target, Finder finder, Object source) {
        super(target, finder, source);
        // findRequiredView throws when the id is not found, and the AsType variant also casts to
        // the given class; the quoted text names the field in that error.
        target.title = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field \'title\'", TextView.class);
        target.menuBtn = finder.findRequiredView(source, R.id.toolbar_menu, "field \'menuBtn\'");
        target.newTabBtn = finder.findRequiredView(source, R.id.toolbar_new_tab, "field \'newTabBtn\'");
        target.emptyView = finder.findRequiredView(source, R.id.tabs_empty, "field \'emptyView\'");
        target.newTabFloatingBtn = finder.findRequiredViewAsType(source, R.id.tabs_add_new_tab_btn, "field \'newTabFloatingBtn\'", FloatingActionButton.class);
    }
}
