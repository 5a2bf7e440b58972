/*
 * Binds each TabDataItem in the inherited items list to a tab row. The row gets a title, an
 * activated state when it is the current tab, a screenshot and a favicon. Files are looked up by
 * tab id and an effective URL. That URL comes from searchManager when the cached Tab view is on a
 * current search, and is the item's url otherwise. Row taps go to selectListener and close taps to
 * secondarySelectListener. Both are checked when the tap happens, so they may be set or cleared
 * after binding.
 */
package com.web.browser.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.Tab;
import com.web.browser.utils.FileUtils;

import java.io.File;

/**
 * Tabs list: title, screenshot and favicon of each tab, a close button, and the current tab
 * activated. Search tabs keep their files under the search URL of their query.
 */
public class TabsRecyclerAdapter extends BaseRecyclerViewSpaceAdapter<TabDataItem, TabsRecyclerAdapter.ViewHolder> {
    private final ImageLoader imageLoader;
    private final TabsManager tabsManager;
    private final SearchManager searchManager;

    class ViewHolder extends FooterViewHolder {
        final TextView title;
        final ImageView screenshot;
        final ImageView favicon;
        final View closeButton;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.row_tab_title);
            screenshot = (ImageView) view.findViewById(R.id.row_tab_screenshot);
            favicon = (ImageView) view.findViewById(R.id.row_tab_favicon);
            closeButton = view.findViewById(R.id.row_tab_close);
        }
    }

    public TabsRecyclerAdapter(ImageLoader imageLoader, TabsManager tabsManager, SearchManager searchManager) {
        this.imageLoader = imageLoader;
        this.tabsManager = tabsManager;
        this.searchManager = searchManager;
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tab, parent, false));
    }

    @Override
    protected void bindItemViewHolder(ViewHolder holder, int position) {
        final TabDataItem item = items.get(position);
        // tabViewCache may hold no view for this id, for example a tab not yet created; such a tab
        // is treated as a plain page and uses item.url.
        Tab tab = tabsManager.tabViewCache.get(item.id);
        String url = tab != null && tab.isCurrentSearch() ? searchManager.getSearchUrl(item.url) : item.url;

        // An empty or null title falls back to the url, so a page still loading shows its address.
        holder.title.setText(TextUtils.isEmpty(item.title) ? item.url : item.title);
        // With no current item, no row is activated.
        holder.itemView.setActivated(tabsManager.currentItem != null && tabsManager.currentItem.id == item.id);
        File screenshot = FileUtils.getTabScreenshotFile(item.id, url);
        // A recycled holder may still show another tab's screenshot, so the image is cleared when
        // this tab has no file yet.
        if (screenshot.exists()) {
            imageLoader.loadImage(screenshot.getAbsolutePath(), holder.screenshot);
        } else {
            holder.screenshot.setImageDrawable(null);
        }
        // Uses the same effective URL as the screenshot, so a search tab shows the favicon stored
        // for its search URL.
        loadFavicon(imageLoader, url, holder.favicon);
        // Listeners are rebound on every bind so each captures this row's item rather than the one
        // the recycled holder showed before.
        holder.itemView.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onItemSelected(v, item);
            }
        });
        holder.closeButton.setOnClickListener(v -> {
            if (secondarySelectListener != null) {
                secondarySelectListener.onItemSelected(v, item);
            }
        });
    }
}
