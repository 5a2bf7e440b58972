/*
 * Binds and later clears the recyclerView field of a BaseRecyclerListFragment.
 */
package com.web.browser.ui.fragments;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.internet.webbrowser.R;

public class BaseRecyclerListFragment_ViewBinding<T extends BaseRecyclerListFragment> implements Unbinder {
    protected T target;

    public BaseRecyclerListFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Required lookup: if base_recycler_list is missing or is not a RecyclerView, binding
        // fails with an exception.
        target.recyclerView = finder.findRequiredViewAsType(source, R.id.base_recycler_list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recyclerView = null;
        this.target = null;
    }
}
