/*
 * Common base for RecyclerView adapters: it holds the item list and three item listeners that
 * subclasses call from their rows, reports the list size as the item count, and offers a shared
 * favicon loader for rows that show a page icon.
 */
package com.web.browser.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.internet.webbrowser.R;
import com.web.browser.managers.ImageLoader;
import com.web.browser.utils.FileUtils;

import java.io.File;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<D, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    protected List<D> items;
    protected ItemSelectLongListener<D> longSelectListener;
    protected ItemSelectedListener<D> selectListener;
    protected ItemSelectedListener<D> secondarySelectListener;

    /**
     * Only swaps the list reference and does not notify observers, so the view shows the new list
     * only after a separate notify call.
     */
    public final void setItems(List<D> list) {
        this.items = list;
    }

    public final List<D> getItems() {
        return this.items;
    }

    public final void setOnItemSelectedListener(ItemSelectedListener<D> listener) {
        this.selectListener = listener;
    }

    public final void setOnItemLongSelectListener(ItemSelectLongListener<D> listener) {
        this.longSelectListener = listener;
    }

    /**
     * The remove listener is stored as secondarySelectListener, which subclasses call for the
     * remove action.
     */
    public final void setOnItemRemoveListener(ItemSelectedListener<D> listener) {
        this.secondarySelectListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is called.
        return this.items == null ? 0 : this.items.size();
    }

    /** Shows the page's saved favicon, or the default icon when there is none. */
    protected static void loadFavicon(ImageLoader imageLoader, String url, ImageView view) {
        // The favicon's file path is derived from the page URL, so a page with no saved icon fails
        // the exists check.
        File favicon = FileUtils.getFaviconFile(url);
        if (favicon.exists()) {
            imageLoader.loadImage(favicon.getAbsolutePath(), view);
        } else {
            view.setImageResource(R.drawable.ic_earth);
        }
    }
}
