/*
 * Owns one PopupWindow per menu and a state that starts CLOSED. Both dismiss() and the popup's
 * dismiss listener, which also covers outside touches, set it back to CLOSED.
 */
package com.web.browser.ui.widgets.submenu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * Popup menu built by a view builder. A touch outside dismisses it, which returns it to CLOSED.
 */
public abstract class BaseSubMenu<B extends SubMenuBuilder> {
	protected enum State {
		OPENED, CLOSED
	}

	protected final B viewBuilder;
	protected final PopupWindow popupWindow = new PopupWindow();
	protected State state = State.CLOSED;

	public BaseSubMenu(B viewBuilder) {
		this.viewBuilder = viewBuilder;
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Transparent, so only the content view built by viewBuilder is seen.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOnDismissListener(() -> state = State.CLOSED);
	}

	public final boolean isShowing() {
		return popupWindow.isShowing();
	}

	public final void dismiss() {
		popupWindow.dismiss();
		// Set here as well as in the dismiss listener, so state is CLOSED as soon as dismiss()
		// returns.
		state = State.CLOSED;
	}
}
