package com.web.browser.ui.widgets.submenu;

/**
 * SubMenuViewBuilder extends this, so every view builder is also a SubMenuBuilder.
 */
public interface SubMenuBuilder {
	// just a marker interface
}
