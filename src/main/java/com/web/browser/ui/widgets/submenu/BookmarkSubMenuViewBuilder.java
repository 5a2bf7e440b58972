/*
 * Builds the bookmark submenu's content: a ListView from R.layout.menu_list, backed by a
 * BookmarkSubMenuAdapter over the given items, with the given click listener attached. getWidth
 * supplies the submenu_width dimension in pixels.
 */
package com.web.browser.ui.widgets.submenu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.ui.adapters.BookmarkSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;

import java.util.List;

public class BookmarkSubMenuViewBuilder implements SubMenuViewBuilder<List<BaseAdapterLabelItem<BookmarkSubMenuAdapter.Type>>, OnItemClickListener> {
	/**
	 * Called by ListSubMenu after it dismisses the menu; null just closes it.
	 */
	public OnItemClickListener onItemClickListener;

	@Override
	public final View createView(List<BaseAdapterLabelItem<BookmarkSubMenuAdapter.Type>> items, OnItemClickListener itemClickListener) {
		// Inflated with no parent because the view becomes popup content. It uses the application
		// context, not an activity.
		View contentView = LayoutInflater.from(App.getInstance()).inflate(R.layout.menu_list, null);
		ListView subMenuList = (ListView) contentView.findViewById(R.id.submenu_list);
		subMenuList.setOnItemClickListener(itemClickListener);
		// The adapter gets the inflated view's context, which is the same application context.
		subMenuList.setAdapter(new BookmarkSubMenuAdapter(contentView.getContext(), items));
		return contentView;
	}

	@Override
	public final OnItemClickListener getItemClickListener() {
		// Returns whatever the public field holds when it is called, which may be null.
		return onItemClickListener;
	}

	@Override
	public final int getWidth() {
		return App.getInstance().getResources().getDimensionPixelSize(R.dimen.submenu_width);
	}
}
