/*
 * Keeps items in its own list rather than in ArrayAdapter's internal storage, so count, lookup and
 * clearing all work on the list given to the constructor.
 */
package com.web.browser.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    protected int layoutResource;
    protected List<T> items;

    public final List<T> getItems() {
        return this.items;
    }

    public BaseArrayAdapter(Context context, int layoutResource, List<T> items) {
        // The superclass gets no layout and no list; the layout id is kept in layoutResource for
        // subclasses to inflate.
        super(context, -1);
        this.layoutResource = layoutResource;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public void clear() {
        super.clear();
        // With a null list only the superclass's internal storage is cleared, and no change is
        // announced.
        if (this.items != null) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }
}
