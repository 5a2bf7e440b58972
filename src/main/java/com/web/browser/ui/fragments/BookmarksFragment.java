/*
 * Shows the saved bookmarks in a list loaded from DBStorage, and sends tap, long-press and
 * overflow-menu actions to three shared helpers: open, delete and copy. Opening hands the URL back
 * to the hosting activity as a result and finishes it. Deleting removes the item from the adapter
 * at once and shows a snackbar. The database row is deleted only when that snackbar is dismissed
 * by anything other than its undo action, so undo just puts the item back in the list. Injected
 * fields are filled in onCreate and bound views in onCreateView, and both must be in place before
 * onActivityCreated uses them.
 */
package com.web.browser.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Logger;
import com.web.browser.managers.SearchManager;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.adapters.BookmarkSubMenuAdapter;
import com.web.browser.ui.adapters.BookmarksAdapter;
import com.web.browser.ui.dialogs.BookmarkMenuBottomDialog;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.Bookmark;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.ui.widgets.submenu.BookmarkSubMenu;
import com.web.browser.ui.widgets.submenu.BookmarkSubMenuViewBuilder;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class BookmarksFragment extends BaseFragment {

    @Inject
    protected DBStorage dbStorage;
    @Inject
    protected DialogManager dialogManager;
    @BindView(R.id.bookmark_list)
    RecyclerView bookmarksView;
    @Inject
    protected SearchManager searchManager;
    @Inject
    protected Analytics analytics;
    @BindView(R.id.tabs_empty)
    View emptyView;
    @BindView(R.id.toolbar_title)
    TextView toolBarTitle;
    @Inject
    protected ImageLoader imageLoader;

    BookmarksAdapter adapter;

    public static BookmarksFragment newInstance() {
        return new BookmarksFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onActivityCreated reads dbStorage, searchManager,
        // imageLoader and analytics.
        App.getInstance().appComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmarks, null);
        // Binding here fills bookmarksView, emptyView and toolBarTitle, which onActivityCreated
        // and the delete path use directly.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        toolBarTitle.setText(R.string.bookmarks);

        adapter = new BookmarksAdapter(searchManager, imageLoader);
        bookmarksView.setLayoutManager(new LinearLayoutManager(bookmarksView.getContext()));
        // This tells RecyclerView that adapter changes do not resize the list view itself, so item
        // inserts and removals skip a full relayout of the parent.
        bookmarksView.setHasFixedSize(true);
        bookmarksView.setAdapter(adapter);

        // A plain tap opens the bookmark, which also closes this screen.
        adapter.setItemSelectedListener((view, bookmark) -> {
            openBookmark(bookmark);
        });

        // A long press offers the same three actions as the overflow menu, but through a bottom
        // dialog shown by the hosting BaseActivity, and it logs its own analytics event first.
        adapter.setItemSelectLongListener(bookmark -> {
            analytics.logEvent(AnalyticsEventKey.BOOKMARKS, AnalyticsEventValue.BOOK_LONG_PRESS);
            ((BaseActivity) getActivity()).showDialog(DialogManager.createBookmarkMenuDialog(getActivity(), bookmark.name, bookmark.url, new BookmarkMenuBottomDialog.BookmarkMenuBottomListener() {
                @Override
                public void onDelete() {
                    deleteBookmark(bookmark);
                }

                @Override
                public void onOpenNewTab() {
                    openBookmark(bookmark);
                }

                @Override
                public void onCopy() {
                    copyBookmarkLink(bookmark);
                }
            }));
        });

        // The overflow button builds a fresh popup each time. Each label carries a
        // BookmarkSubMenuAdapter.Type, and the click listener dispatches on that value.
        adapter.setMenuClickListener((view, bookmark) -> {
            BookmarkSubMenuViewBuilder builder = new BookmarkSubMenuViewBuilder();
            builder.onItemClickListener = (parent, itemView, position, id) -> {
                BaseAdapterLabelItem item = (BaseAdapterLabelItem) parent.getAdapter().getItem(position);
                // The cast holds only because every entry added to itemList below carries a Type
                // as its data. A Type with no case here would do nothing.
                switch ((BookmarkSubMenuAdapter.Type) item.data) {
                    case OPEN_IN_NEW_TAB:
                        openBookmark(bookmark);
                        break;
                    case DELETE:
                        deleteBookmark(bookmark);
                        break;
                    case COPY:
                        copyBookmarkLink(bookmark);
                        break;
                }
            };

            BookmarkSubMenu menu = new BookmarkSubMenu(builder);
            List<BaseAdapterLabelItem<BookmarkSubMenuAdapter.Type>> itemList = new ArrayList<>();
            itemList.add(new BaseAdapterLabelItem<>(getString(R.string.long_click_open_link_in_new_tab), BookmarkSubMenuAdapter.Type.OPEN_IN_NEW_TAB));
            itemList.add(new BaseAdapterLabelItem<>(getString(R.string.delete), BookmarkSubMenuAdapter.Type.DELETE));
            itemList.add(new BaseAdapterLabelItem<>(getString(R.string.long_click_copy_link), BookmarkSubMenuAdapter.Type.COPY));
            menu.show(view, itemList);
        });

        // The list is loaded once per onActivityCreated and delivered on the main thread because
        // the callback touches views. Null results are dropped by the filter.
        dbStorage.getBookmarks()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(bookmarks -> bookmarks != null)
                .subscribe(bookmarks -> {
                    // A non-empty result replaces the adapter contents with a full refresh. An
                    // empty result only shows the empty view and leaves the adapter's current
                    // items as they were.
                    if (!bookmarks.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        adapter.setItems(bookmarks);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });

    }

    // Opens the bookmark
    final void openBookmark(Bookmark bookmark) {
        // The URL travels back under the key "new_tab_from_bookmark" with RESULT_OK, and the
        // calling activity reads it from onActivityResult. finish() does not stop this method, so
        // the analytics call after it still runs.
        Intent data = new Intent();
        data.putExtra("new_tab_from_bookmark", bookmark.url);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
        analytics.logEvent(AnalyticsEventKey.BOOKMARKS, AnalyticsEventValue.BOOK_MENU_OPEN);
    }

    // Deletes the bookmark
    final void deleteBookmark(Bookmark bookmark) {
        // The index comes from indexOf, which uses Bookmark.equals. If the bookmark is no longer
        // in the list (-1), nothing happens. Example: deleting the item at index 2 of 5 removes
        // it, calls notifyItemRemoved(2), and an undo later reinserts it at 2.
        int index = adapter.getItems().indexOf(bookmark);
        if (index != -1) {
            analytics.logEvent(AnalyticsEventKey.BOOKMARKS, AnalyticsEventValue.BOOK_MENU_DELETE);
            adapter.getItems().remove(index);
            adapter.notifyItemRemoved(index);
            if (adapter.getItems().isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
            // Undo restores only the in-memory list. The database has not been touched yet at this
            // point, so nothing needs reverting there.
            Snackbar.make(bookmarksView, getString(R.string.bookmark_deleted), Snackbar.LENGTH_LONG).setAction(getString(R.string.undo), view -> {
                analytics.logEvent(AnalyticsEventKey.BOOKMARKS, AnalyticsEventValue.BOOK_RESTORE);
                adapter.getItems().add(index, bookmark);
                adapter.notifyItemInserted(index);
                emptyView.setVisibility(View.GONE);
            }).setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    // DISMISS_EVENT_ACTION is the undo tap. Any other dismissal, such as timeout,
                    // swipe or being replaced by another snackbar, commits the delete to the
                    // database. The filter means the debug log is written only when at least one
                    // row was removed.
                    if (event != DISMISS_EVENT_ACTION) {
                        dbStorage.deleteBookmark(bookmark)
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(deletedRows -> deletedRows > 0)
                                .subscribe(o -> Logger.debug("Bookmark is deleted name:" + bookmark.name, "LIFECYCLE"));
                    }
                }
            }).show();
        }
    }

    /**
     * Copies the bookmark's URL to the clipboard, confirms with a toast and logs the copy event.
     * The list itself is not changed.
     */
    final void copyBookmarkLink(Bookmark bookmark) {
        DeviceUtils.copyToClipboard(bookmark.url);
        ToastUtils.showToastFromResource(R.string.copied_to_clipboard);
        analytics.logEvent(AnalyticsEventKey.BOOKMARKS, AnalyticsEventValue.BOOK_MENU_COPY);
    }

}
