package com.web.browser.ui.widgets.submenu;

import android.view.View;

import com.web.browser.ui.adapters.BookmarkSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;

import java.util.List;

/**
 * Menu of one bookmark row, dropped down from the row's overflow button.
 */
public class BookmarkSubMenu extends ListSubMenu<List<BaseAdapterLabelItem<BookmarkSubMenuAdapter.Type>>> {
	public BookmarkSubMenu(BookmarkSubMenuViewBuilder builder) {
		super(builder);
	}

	@Override
	protected void showAt(View anchorView) {
		popupWindow.showAsDropDown(anchorView);
	}
}
