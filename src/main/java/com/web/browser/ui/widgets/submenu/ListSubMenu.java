/*
 * Shows a popup list whose content comes from a SubMenuViewBuilder. show fills the inherited
 * popupWindow with the builder's view, uses the builder's width and wraps the height, then
 * positions the popup from the top-right corner of the anchor's window. A click on any row
 * dismisses the popup before passing the click to the builder's own listener, if it has one. The
 * inherited state flag stops a second show while the popup is open.
 */
package com.web.browser.ui.widgets.submenu;

import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;

import com.internet.webbrowser.R;

public class ListSubMenu<T> extends BaseSubMenu<SubMenuViewBuilder<T, OnItemClickListener>> {
	public ListSubMenu(SubMenuViewBuilder<T, OnItemClickListener> builder) {
		super(builder);
	}

	public void show(@Nullable View anchor, T data) {
		if (state == State.OPENED) return;
		state = State.OPENED;
		popupWindow.setContentView(viewBuilder.createView(data, (parent, view, position, id) -> {
			popupWindow.dismiss();
			if (viewBuilder.getItemClickListener() != null) {
				viewBuilder.getItemClickListener().onItemClick(parent, view, position, id);
			}
		}));
		popupWindow.setWidth(viewBuilder.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.Widget_PopupWindowMenu_Animation);
		if (anchor != null) {
			// Posting delays showAtLocation until the anchor's queue runs it. With a null anchor
			// the content is still built and state becomes OPENED, but nothing is shown.
			anchor.post(() -> showAt(anchor));
		}
	}

	protected void showAt(View anchorView) {
		// Gravity TOP|RIGHT makes the x offset count from the right edge and the y offset from the
		// top.
		popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT,
				anchorView.getResources().getDimensionPixelSize(R.dimen.tabs_submenu_right_padding_x),
				anchorView.getResources().getDimensionPixelSize(R.dimen.tabs_submenu_right_padding_y));
	}
}
