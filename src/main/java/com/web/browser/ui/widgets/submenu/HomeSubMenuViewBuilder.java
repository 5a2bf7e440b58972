/*
 * Builds the home popup menu's content view. createView inflates the shared list layout, attaches
 * the given click listener to the ListView, and creates an adapter that receives the back,
 * forward, refresh and bookmark listeners held in the package-private fields. Those fields are
 * copied into the adapter when createView runs, so they must be set before that call, and later
 * changes do not reach the adapter. refresh redraws the rows of the adapter that was built last.
 */
package com.web.browser.ui.widgets.submenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.ui.adapters.HomeSubMenuAdapter;
import com.web.browser.ui.adapters.ItemSelectedListener;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.NavigationAdapterItem;

import java.util.List;

public class HomeSubMenuViewBuilder implements SubMenuUpdatableViewBuilder<List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>>, OnItemClickListener> {
	/**
	 * The adapter from the last createView call; it is null until then, which is why refresh
	 * checks it.
	 */
	private HomeSubMenuAdapter adapter;

	View.OnClickListener backClickListener;
	View.OnClickListener forwardClickListener;
	View.OnClickListener refreshClickListener;
	ItemSelectedListener<NavigationAdapterItem> bookmarkSelectedListener;
	/**
	 * getItemClickListener returns this field, not the listener passed to createView, which
	 * ListSubMenu builds to dismiss the popup first.
	 */
	OnItemClickListener itemClickListener;

	@Override
	public final View createView(List<BaseAdapterLabelItem<HomeSubMenuAdapter.Type>> items, OnItemClickListener itemClickListener) {
		View contentView = ((LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.menu_list, null);
		ListView subMenuList = (ListView) contentView.findViewById(R.id.submenu_list);
		subMenuList.setOnItemClickListener(itemClickListener);

		adapter = new HomeSubMenuAdapter(contentView.getContext(), items);
		adapter.backClickListener = backClickListener;
		adapter.forwardClickListener = forwardClickListener;
		adapter.refreshClickListener = refreshClickListener;
		adapter.bookmarkSelectListener = bookmarkSelectedListener;

		subMenuList.setAdapter(adapter);

		return contentView;
	}

	/**
	 * Does nothing if createView has not run yet.
	 */
	public final void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	@Override
	public final int getWidth() {
		return App.getInstance().getResources().getDimensionPixelSize(R.dimen.submenu_width);
	}
}
