/*
 * Adds a public, mutable checked flag to a labelled data item, with all three values set at
 * construction.
 */
package com.web.browser.ui.models;

public class CheckAdapterLabelItem<D> extends BaseAdapterLabelItem<D> {
    public boolean checked;

    public CheckAdapterLabelItem(CharSequence label, D data, boolean checked) {
        super(label, data);
        this.checked = checked;
    }
}
