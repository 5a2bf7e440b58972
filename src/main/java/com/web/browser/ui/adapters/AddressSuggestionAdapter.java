/*
 * Keeps local matches and remote suggestions in two lists, historyItems set by the filter and
 * suggestionItems set by the SuggestionManager callbacks, and updateItems rebuilds the shown list
 * from both whenever either changes. A filter pass runs two database queries synchronously but
 * only starts the remote search, so the previous query's suggestions stay shown until new ones
 * arrive or the network callback clears them. The constructor registers the adapter as the
 * manager's result listener.
 */
package com.web.browser.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.managers.HistoryManager;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SuggestionManager;
import com.web.browser.network.models.SuggestionResult;
import com.web.browser.ui.models.SearchItem;
import com.web.browser.ui.models.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Address bar drop-down: search history and visited pages matching the typed text (when the
 * search-history setting is on), followed by the remote suggestions for it (when the suggestions
 * setting is on), which arrive later through SuggestionManager. The arrow on a row hands the item
 * to the item-selected listener.
 */
public class AddressSuggestionAdapter extends BaseArrayAdapter<SearchItem> implements SuggestionManager.SearchResultListener {
    private final HistoryManager historyManager;
    private final SuggestionManager suggestionManager;
    private final Preferences preferences;
    private ItemSelectedListener<SearchItem> itemSelectedListener;
    /**
     * Start empty rather than null so updateItems can copy them before any filtering or callback
     * has happened.
     */
    private List<SearchItem> historyItems = new ArrayList<>();
    private List<SearchItem> suggestionItems = new ArrayList<>();

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter thread, so the database is read synchronously here.
            List<SearchItem> found = new ArrayList<>();
            // A null or empty constraint gives no local items and starts no remote search, so
            // publishResults then shows only the suggestions still held.
            if (!TextUtils.isEmpty(constraint)) {
                String query = constraint.toString();
                if (preferences.isSearchHistoryEnabled()) {
                    // toBlocking().first() waits for the first emission; the first query's items
                    // come before the second's, and an item returned by both appears twice.
                    found.addAll(historyManager.dbStorage.getHistoryByUrl(query).toBlocking().first());
                    found.addAll(historyManager.dbStorage.getUrlHistory(query).toBlocking().first());
                }
                if (preferences.isSearchSuggestionsEnabled()) {
                    // Only starts the request; its results arrive later through
                    // onSuggestionsReceived or onNetworkUnavailable, not through these
                    // FilterResults.
                    suggestionManager.search(query);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because values is set only in performFiltering above, to a List of
            // SearchItem.
            historyItems = (List<SearchItem>) results.values;
            // With suggestions switched off, leftovers from an earlier query are dropped; with
            // them on, the current ones stay until a callback replaces them.
            if (!preferences.isSearchSuggestionsEnabled()) {
                suggestionItems = new ArrayList<>();
            }
            updateItems();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text placed in the address field when a drop-down row is picked.
            return ((SearchItem) resultValue).getDisplayText();
        }
    };

    public AddressSuggestionAdapter(Context context, HistoryManager historyManager, SuggestionManager suggestionManager, Preferences preferences) {
        super(context, R.layout.row_suggestion, new ArrayList<>());
        this.historyManager = historyManager;
        this.suggestionManager = suggestionManager;
        this.preferences = preferences;
        suggestionManager.setListener(this);
    }

    public final void setOnItemSelectedListener(ItemSelectedListener<SearchItem> listener) {
        this.itemSelectedListener = listener;
    }

    private void updateItems() {
        // A new list is built instead of changing items in place; for example 2 history items and
        // 3 suggestions give history at positions 0 and 1 and suggestions at 2 to 4.
        List<SearchItem> all = new ArrayList<>(historyItems);
        all.addAll(suggestionItems);
        items = all;
        notifyDataSetChanged();
    }

    @Override
    public void onSuggestionsReceived(SuggestionResult result) {
        // A null result or null suggestions list clears the suggestions instead of failing, and
        // the copy keeps later changes to result out of the rows.
        suggestionItems = result != null && result.suggestions != null ? new ArrayList<>(result.suggestions) : new ArrayList<>();
        updateItems();
    }

    @Override
    public void onNetworkUnavailable() {
        suggestionItems = new ArrayList<>();
        updateItems();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        }
        // Remote suggestions get the search icon and every other item the history icon; the title
        // falls back to getDisplayText when getText is empty.
        final SearchItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.row_suggestion_icon)).setImageResource(item instanceof SuggestionItem
                ? android.R.drawable.ic_menu_search : android.R.drawable.ic_menu_recent_history);
        ((TextView) convertView.findViewById(R.id.row_suggestion_text)).setText(TextUtils.isEmpty(item.getText()) ? item.getDisplayText() : item.getText());
        TextView subtitle = (TextView) convertView.findViewById(R.id.row_suggestion_subtitle);
        subtitle.setText(item.getSubtitle());
        // Hidden rather than just emptied, so rows without a subtitle take no space.
        subtitle.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
        // The listener is read at tap time, so one set after binding still gets the click; a
        // recycled row gets a new listener bound to its new item.
        convertView.findViewById(R.id.row_suggestion_arrow).setOnClickListener(v -> {
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(v, item);
            }
        });
        return convertView;
    }
}
