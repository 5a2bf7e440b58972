package com.web.browser.ui.widgets;

/**
 * Told when a tab's screenshot has been saved, so the tabs list can redraw that tab's row.
 */
public interface TabsListener {
    void onTabChanged(long id);
}
