package com.web.browser.ui.widgets.submenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.ui.adapters.TabsSubMenuAdapter;

import java.util.List;

public class TabsSubMenuViewBuilder implements SubMenuViewBuilder {
	/**
	 * Public and unset here; ListSubMenu calls it after dismissing, so null just closes the menu.
	 */
	public OnItemClickListener onItemClickListener;

	/**
	 * Raw types: data must be a List and the listener an OnItemClickListener, or the casts throw
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final View createView(Object data, Object itemClickListener) {
		View contentView = ((LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_list, null);
		ListView subMenuList = (ListView) contentView.findViewById(R.id.submenu_list);
		subMenuList.setOnItemClickListener((OnItemClickListener) itemClickListener);
		subMenuList.setAdapter(new TabsSubMenuAdapter(contentView.getContext(), (List) data));
		return contentView;
	}

	@Override
	public final OnItemClickListener getItemClickListener() {
		return onItemClickListener;
	}

	@Override
	public final int getWidth() {
		return App.getInstance().getResources().getDimensionPixelSize(R.dimen.submenu_width);
	}
}
