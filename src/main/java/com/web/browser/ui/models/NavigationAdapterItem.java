/*
 * Label item that carries back and forward availability and a Bookmark alongside its data; the
 * constructor sets no label, so label stays null.
 */
package com.web.browser.ui.models;

public class NavigationAdapterItem<D> extends BaseAdapterLabelItem<D> {
    public Bookmark bookmark;
    public boolean canGoBack;
    public boolean canGoForward;

    public NavigationAdapterItem(D data, boolean canGoBack, boolean canGoForward, Bookmark bookmark) {
        super(data);
        this.canGoBack = canGoBack;
        this.canGoForward = canGoForward;
        this.bookmark = bookmark;
    }
}
