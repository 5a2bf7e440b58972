/*
 * Label menu of bookmark actions drawn with the menu_item_label layout; each item carries a Type
 * naming the action it stands for.
 */
package com.web.browser.ui.adapters;

import android.content.Context;

import com.internet.webbrowser.R;
import com.web.browser.ui.models.BaseAdapterLabelItem;

import java.util.List;

public class BookmarkSubMenuAdapter extends BaseLabelArrayAdapter<BaseAdapterLabelItem<BookmarkSubMenuAdapter.Type>> {

    public enum Type {
        EDIT,
        DELETE,
        OPEN_IN_NEW_TAB,
        COPY
    }

    public BookmarkSubMenuAdapter(Context context, List<BaseAdapterLabelItem<Type>> items) {
        super(context, R.layout.menu_item_label, items);
    }
}
