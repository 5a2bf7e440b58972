package com.web.browser.ui.models;

public class NavigationAdapterItem<D> extends BaseAdapterLabelItem<D> {
    public Bookmark bookmark;
    public boolean selected;
    public boolean visible;

    public NavigationAdapterItem(D data, boolean selected, boolean visible, Bookmark bookmark) {
        // label stays null, because only data is passed to the base constructor.
        super(data);
        this.selected = selected;
        this.visible = visible;
        this.bookmark = bookmark;
    }
}
