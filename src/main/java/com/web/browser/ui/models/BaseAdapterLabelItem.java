/*
 * Generic list entry pairing a display label with a data payload; the one-argument constructor
 * leaves label null.
 */
package com.web.browser.ui.models;

public class BaseAdapterLabelItem<D> {
    public CharSequence label;
    public D data;

    public BaseAdapterLabelItem(CharSequence label, D data) {
        this.label = label;
        this.data = data;
    }

    public BaseAdapterLabelItem(D data) {
        this.data = data;
    }
}
