/*
 * Adds no members to SubMenuViewBuilder; HomeSubMenuViewBuilder, which implements it, also offers
 * refresh.
 */
package com.web.browser.ui.widgets.submenu;

public interface SubMenuUpdatableViewBuilder<T, L> extends SubMenuViewBuilder<T, L> {
}
