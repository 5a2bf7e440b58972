/*
 * Label array adapter for menu entries whose items are BaseAdapterLabelItem values tagged with a
 * Type constant, passing the menu_item_label layout to the base adapter.
 */
package com.web.browser.ui.adapters;

import android.content.Context;

import com.internet.webbrowser.R;
import com.web.browser.ui.models.BaseAdapterLabelItem;

import java.util.List;

public class TabsSubMenuAdapter extends BaseLabelArrayAdapter<BaseAdapterLabelItem<TabsSubMenuAdapter.Type>> {

    /**
     * Tags each item's entry; nothing in this adapter branches on it.
     */
    public enum Type {
        NEW_TAB, CLOSE_ALL, RESTORE_PREVIEW_SESSION, SEND_REPORT, BOOKMARKS, ABOUT, SETTINGS
    }

    public TabsSubMenuAdapter(Context context, List<BaseAdapterLabelItem<Type>> collection) {
        super(context, R.layout.menu_item_label, collection);
    }

}
