/*
 * Contract for objects that build a list submenu for a HomeActivity, can be reset, and report a
 * list of label items of type T through an Action1 callback.
 */
package com.web.browser.ui.models;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.submenu.ListSubMenu;

import java.util.List;

import rx.functions.Action1;

public interface HomeSubMenuFactory<T extends BaseAdapterLabelItem> {
    ListSubMenu<List<T>> createSubMenu(HomeActivity activity);

    void reset();

    void setCallback(Action1<List<T>> callback);
}
