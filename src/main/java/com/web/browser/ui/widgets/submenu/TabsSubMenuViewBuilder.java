/*
 * Builds the tabs popup menu's content. createView inflates the shared list layout, attaches the
 * given click listener and a new TabsSubMenuAdapter over the items, and returns the root view. The
 * public onItemClickListener is what getItemClickListener returns, so ListSubMenu calls it after
 * dismissing the popup. Unlike the home builder, this one keeps no adapter, so the rows cannot be
 * refreshed in place.
 */
package com.web.browser.ui.widgets.submenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.ui.adapters.TabsSubMenuAdapter;
import com.web.browser.ui.models.BaseAdapterLabelItem;

import java.util.List;

public class TabsSubMenuViewBuilder implements SubMenuViewBuilder<List<BaseAdapterLabelItem<TabsSubMenuAdapter.Type>>, OnItemClickListener> {
	/**
	 * Can stay null; a row click then only dismisses the popup.
	 */
	public OnItemClickListener onItemClickListener;

	@Override
	public final View createView(List<BaseAdapterLabelItem<TabsSubMenuAdapter.Type>> items, OnItemClickListener itemClickListener) {
		View contentView = ((LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_list, null);
		ListView subMenuList = (ListView) contentView.findViewById(R.id.submenu_list);
		subMenuList.setOnItemClickListener(itemClickListener);
		subMenuList.setAdapter(new TabsSubMenuAdapter(contentView.getContext(), items));
		return contentView;
	}

	@Override
	public final OnItemClickListener getItemClickListener() {
		return onItemClickListener;
	}

	@Override
	public final int getWidth() {
		// Uses the same dimension as the home submenu, so both popups get one width.
		return App.getInstance().getResources().getDimensionPixelSize(R.dimen.submenu_width);
	}
}
