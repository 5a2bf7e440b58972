/*
 * Binds Bookmark items to row_bookmark rows and wires three base-class listeners: selectListener
 * for a tap on the row, longSelectListener for a long press and secondarySelectListener for the
 * overflow button. Each listener is looked up when the event fires, so a setter called after
 * binding still takes effect, and a null listener makes that event do nothing. Favicons load
 * through the base class loadFavicon from the bookmark's url.
 */
package com.web.browser.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.SearchManager;
import com.web.browser.ui.models.Bookmark;


/**
 * Bookmark rows: favicon, name, url and an overflow button. Tap selects, long press and the
 * overflow button open the bookmark's menus.
 */
public class BookmarksAdapter extends BaseRecyclerViewAdapter<Bookmark, BookmarksAdapter.ViewHolder> {
    private final ImageLoader imageLoader;

    /**
     * Finds the row's four child views once per inflated row instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView favicon;
        final TextView title;
        final TextView url;
        final View menuButton;

        ViewHolder(View view) {
            super(view);
            favicon = (ImageView) view.findViewById(R.id.row_bookmark_favicon);
            title = (TextView) view.findViewById(R.id.row_bookmark_title);
            url = (TextView) view.findViewById(R.id.row_bookmark_url);
            menuButton = view.findViewById(R.id.row_bookmark_menu);
        }
    }

    public BookmarksAdapter(SearchManager searchManager, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public final void setItemSelectedListener(ItemSelectedListener<Bookmark> listener) {
        this.selectListener = listener;
    }

    public final void setItemSelectLongListener(ItemSelectLongListener<Bookmark> listener) {
        this.longSelectListener = listener;
    }

    public final void setMenuClickListener(ItemSelectedListener<Bookmark> listener) {
        this.secondarySelectListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind sets fresh listeners that capture this position's bookmark, so a recycled row
        // never reports the bookmark it showed before.
        final Bookmark bookmark = items.get(position);
        holder.title.setText(bookmark.name);
        holder.url.setText(bookmark.url);
        loadFavicon(imageLoader, bookmark.url, holder.favicon);
        holder.itemView.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onItemSelected(v, bookmark);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (longSelectListener != null) {
                longSelectListener.onItemLongSelected(bookmark);
            }
            // Returns true even without a listener, so the long press is consumed and no normal
            // click follows it.
            return true;
        });
        holder.menuButton.setOnClickListener(v -> {
            if (secondarySelectListener != null) {
                secondarySelectListener.onItemSelected(v, bookmark);
            }
        });
    }
}
