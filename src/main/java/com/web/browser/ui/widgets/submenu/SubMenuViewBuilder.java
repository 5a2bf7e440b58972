/*
 * Describes popup content: createView builds the view from data and a click listener,
 * getItemClickListener returns the caller's own listener, and getWidth gives the width in pixels.
 */
package com.web.browser.ui.widgets.submenu;

import android.view.View;
import android.widget.AdapterView.OnItemClickListener;

public interface SubMenuViewBuilder<T, L> extends SubMenuBuilder {
	View createView(T data, L itemClickListener);

	OnItemClickListener getItemClickListener();

	int getWidth();
}
