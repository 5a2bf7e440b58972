/*
 * Shows the open browser tabs as a list and reports what the user picks back to the hosting
 * activity as a result intent, with extras such as tab_id, new_tab, close_all, remove_tab or
 * restore_tabs, in most cases finishing the activity as well. Injection in onCreate and view
 * binding in onCreateView must both run before onActivityCreated, which builds the adapter from
 * TabsManager's sorted tabs and wires swiping, row clicks, the toolbar sub-menu and the new-tab
 * buttons. Removing a tab drops it from the list at once, but the real delete waits in
 * TabsManager's subscriptions map, keyed by tab id, until an undo cancels it or the delay expires.
 * The fragment registers itself as TabsManager's listener so onTabChanged can refresh a single
 * row, and it unregisters in onDestroyView.
 */
package com.web.browser.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.ActivityMediator;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.ImageLoader;
import com.web.browser.managers.Logger;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.network.ApiService;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.adapters.ItemSelectedListener;
import com.web.browser.ui.adapters.TabsRecyclerAdapter;
import com.web.browser.ui.adapters.TabsSubMenuAdapter;
import com.web.browser.ui.dialogs.DialogButtonListenerTwo;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.Session;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.TabsListener;
import com.web.browser.ui.widgets.submenu.ListSubMenu;
import com.web.browser.ui.widgets.submenu.TabsSubMenuViewBuilder;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements TabsListener so that TabsManager can call back onTabChanged while this fragment is
 * registered as its tabsListener.
 */
public class TabsFragment extends BaseRecyclerListFragment implements TabsListener {

    @Inject
    ImageLoader imageLoader;
    @Inject
    TabsManager tabsManager;
    @Inject
    SessionManager sessionManager;
    @BindView(R.id.tabs_empty)
    View emptyView;
    @BindView(R.id.toolbar_title)
    TextView title;
    @Inject
    SearchManager searchManager;
    @Inject
    Preferences preferences;
    protected TabsRecyclerAdapter adapter;
    @BindView(R.id.tabs_add_new_tab_btn)
    FloatingActionButton newTabFloatingBtn;
    @BindView(R.id.toolbar_menu)
    View menuBtn;
    @BindView(R.id.toolbar_new_tab)
    View newTabBtn;
    /**
     * Stays null until the menu button is first pressed, and is replaced with a new popup each
     * time the menu opens; onDestroyView and the toggle check it for null before use.
     */
    ListSubMenu<List<BaseAdapterLabelItem<TabsSubMenuAdapter.Type>>> subMenu;
    @Inject
    UpdateTaskManager updateTaskManager;
    @Inject
    DialogManager dialogManager;
    @Inject
    Analytics analytics;
    @Inject
    ActivityMediator activityMediator;
    @Inject
    ApiService apiService;

    /**
     * The bundle becomes the fragment arguments, and removeTab later reads the int
     * "tab_data_items" from it and copies it into the result intent.
     */
    public static TabsFragment newInstance(Bundle bundle) {
        TabsFragment tabsFragment = new TabsFragment();
        tabsFragment.setArguments(bundle);
        return tabsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills every @Inject field; the managers are first used in onActivityCreated, so this
        // must run before then.
        App.getInstance().appComponent.inject(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, null);

        // Binds the @BindView fields to the inflated view, which onActivityCreated and
        // updateEmptyView then rely on.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A popup that is still showing is closed here so it does not outlive the fragment's
        // views.
        if (subMenu != null && subMenu.isShowing()) {
            subMenu.dismiss();
        }

        // Clears the registration made in onActivityCreated, so TabsManager stops calling
        // onTabChanged on an adapter whose views are gone.
        tabsManager.tabsListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        title.setText(R.string.tabs);

        // A new adapter is built each time the activity is created, and the swipe helper and
        // listeners below are attached to this instance.
        adapter = new TabsRecyclerAdapter(imageLoader, tabsManager, searchManager);
        recyclerView.setAdapter(adapter);

        // With no tabs the adapter stays empty and this fragment is never registered as the
        // listener, so onTabChanged is not called for this screen.
        if (tabsManager.hasTabs()) {
            // sortTabs reorders the list from getTabs in place, following the sort preference,
            // before it is handed to the adapter.
            adapter.setItems(sortTabs(tabsManager.getTabs()));
            adapter.notifyDataSetChanged();

            tabsManager.tabsListener = this;
        }

        updateEmptyView();

        // delete item on slide
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
            0, ItemTouchHelper.LEFT) {

            // Returning false turns dragging off; the drag flags passed above are 0 in any case,
            // so only a left swipe is handled.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read from the holder at swipe time, because earlier removals may
                // have shifted rows since it was bound.
                final int position = viewHolder.getAdapterPosition();
                // A holder with no adapter position, or a position equal to size (past the end), is
                // ignored.
                if (position == RecyclerView.NO_POSITION || adapter.getItems().size() == position) return;

                // The item is fetched before removeTab takes it out of the list, so the same
                // instance can be put back if the user taps undo.
                final TabDataItem item = adapter.getItems().get(position);
                analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.TAB_REMOVED_SLIDE);
                removeTab(item);
            }
        }).attachToRecyclerView(recyclerView);

        // open the selected tab
        adapter.setOnItemSelectedListener(new ItemSelectedListener<TabDataItem>() {
            @Override
            public void onItemSelected(View view, TabDataItem tabDataItem) {
                // The host reads "tab_id" to switch to that tab once this activity finishes.
                Intent intent = new Intent();
                intent.putExtra("tab_id", tabDataItem.id);

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        // delete item icon action
        adapter.setOnItemRemoveListener(new ItemSelectedListener<TabDataItem>() {
            @Override
            public void onItemSelected(View view, TabDataItem item) {
                analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.TAB_REMOVED_X);
                removeTab(item);
            }
        });

        // menu button click action
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle submenu
                if (subMenu != null && subMenu.isShowing()) {
                    subMenu.dismiss();
                } else {
                    // A new builder and click listener are made on every open, so each popup
                    // carries its own handler.
                    TabsSubMenuViewBuilder builder = new TabsSubMenuViewBuilder();
                    builder.onItemClickListener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The unchecked cast holds because the popup is filled only with the
                            // BaseAdapterLabelItem list built below.
                            BaseAdapterLabelItem<TabsSubMenuAdapter.Type> item = (BaseAdapterLabelItem<TabsSubMenuAdapter.Type>) adapterView.getAdapter().getItem(position);
                            switch (item.data) {
                                case ABOUT:
                                    ((BaseActivity) getActivity()).showDialog(DialogManager.createAboutDialog(getActivity()));
                                    analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.TABS_MENU_ABOUT);
                                    analytics.logEvent(AnalyticsEventKey.MAIN_MENU, AnalyticsEventValue.ABOUT);
                                    break;
                                case BOOKMARKS:
                                    ActivityMediator.startBookmarksActivity(TabsFragment.this);
                                    analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.TABS_MENU_BOOKMARKS);
                                    break;
                                case RESTORE_PREVIEW_SESSION:
                                    // The session is marked restored before the merge begins.
                                    preferences.markSessionRestored();

                                    // The tab count is captured before the merge, so the callback
                                    // can tell how many tabs were added.
                                    final int size = sessionManager.getCurrentSession().tabs.size();

                                    sessionManager.subscribeToSessions(new Action1<Session>() {
                                        @Override
                                        public void call(Session freshSession) {
                                            // force update tabs adapter
                                            adapter.setItems(sortTabs(tabsManager.getTabs()));
                                            adapter.notifyDataSetChanged();
                                            updateEmptyView();

                                            // Example: 3 tabs before and 7 after gives count 4 and
                                            // the plural tabs_session string; a count of 1, 0 or
                                            // below uses the singular tab string, since only count
                                            // > 1 picks the plural.
                                            int count = freshSession.tabs.size() - size;

                                            Logger.debug("Session is merged on Tabs screen with previous tabs count:" + count, "SESSION");

                                            // show in snackbar info about restored tabs
                                            Snackbar.make(newTabFloatingBtn, String.format(getString(R.string.tabs_restored), String.valueOf(count), getString(count > 1 ? R.string.tabs_session : R.string.tab)), Snackbar.LENGTH_SHORT).show();

                                            Intent intent = new Intent();
                                            intent.putExtra("restore_tabs", 1);
                                            // The result is set but the activity is not finished,
                                            // so the user stays on the refreshed list and the host
                                            // sees restore_tabs once this screen closes.
                                            getActivity().setResult(Activity.RESULT_OK, intent);
                                        }
                                    });
                                    break;
                                case SETTINGS:
                                    ActivityMediator.startSettingsActivity(TabsFragment.this);
                                    break;
                                case SEND_REPORT:
                                    analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.TABS_MENU_REPORT);
                                    // The current tab's URL goes to the report only when
                                    // TabsManager says the current tab is not empty; otherwise
                                    // null is passed.
                                    ActivityMediator.startReportActivity(getActivity(), !tabsManager.isCurrentEmpty() ? tabsManager.currentItem.url : null);
                                    break;
                                case CLOSE_ALL:
                                    ((BaseActivity) getActivity()).showDialog(DialogManager.createConfirmCloseAllDialog(getActivity(), new DialogButtonListenerTwo() {
                                        @Override
                                        public void onPositive(DialogInterface dialog) {
                                            dialog.dismiss();

                                            Intent intent = new Intent();
                                            intent.putExtra("close_all", 1);
                                            getActivity().setResult(Activity.RESULT_OK, intent);
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void onNegative(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    }));
                                    // This event is logged when the confirm dialog is shown,
                                    // whether or not the user then confirms.
                                    analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.CLOSE_ALL);
                                    break;
                                case NEW_TAB:
                                    // Sends the same new_tab result as the toolbar and floating
                                    // buttons below; only the analytics value tells the three
                                    // apart.
                                    Intent intent = new Intent();
                                    intent.putExtra("new_tab", 1);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                    analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.NEW_TAB_MENU_TABS);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    subMenu = new ListSubMenu<List<BaseAdapterLabelItem<TabsSubMenuAdapter.Type>>>(builder);

                    List<BaseAdapterLabelItem<TabsSubMenuAdapter.Type>> items = new ArrayList<>();
                    items.add(new BaseAdapterLabelItem<>(getString(R.string.menu_new_tab), TabsSubMenuAdapter.Type.NEW_TAB));
                    items.add(new BaseAdapterLabelItem<>(getString(R.string.bookmarks), TabsSubMenuAdapter.Type.BOOKMARKS));
                    items.add(new BaseAdapterLabelItem<>(getString(R.string.menu_close_all_tabs), TabsSubMenuAdapter.Type.CLOSE_ALL));
                    // The restore entry is listed only while SessionManager reports an active
                    // session, so the RESTORE_PREVIEW_SESSION case can only be chosen then.
                    if (sessionManager.hasActiveSession()) {
                        items.add(new BaseAdapterLabelItem<>(getString(R.string.menu_restore_preview_session), TabsSubMenuAdapter.Type.RESTORE_PREVIEW_SESSION));
                    }
                    items.add(new BaseAdapterLabelItem<>(getString(R.string.menu_settings), TabsSubMenuAdapter.Type.SETTINGS));
                    items.add(new BaseAdapterLabelItem<>(getString(R.string.report_problem), TabsSubMenuAdapter.Type.SEND_REPORT));
                    items.add(new BaseAdapterLabelItem<>(getString(R.string.menu_about), TabsSubMenuAdapter.Type.ABOUT));
                    // The popup is anchored to the menu button with the items in the order they
                    // were added above.
                    subMenu.show(menuBtn, items);
                }
            }
        });

        // add new tab button click action
        newTabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar plus button returns new_tab and closes this screen.
                Intent intent = new Intent();
                intent.putExtra("new_tab", 1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.NEW_TAB_PLUS);
            }
        });

        // add new tab button from floating action button click action
        newTabFloatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result as the toolbar plus button, logged under NEW_TAB_FLOAT.
                Intent intent = new Intent();
                intent.putExtra("new_tab", 1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                analytics.logEvent(AnalyticsEventKey.TABS, AnalyticsEventValue.NEW_TAB_FLOAT);
            }
        });

        // The update dialog is built from the remote config held by SessionManager and is shown
        // only when UpdateTaskManager asks for it.
        if (updateTaskManager.shouldUpdate()) {
            ((BaseActivity) getActivity()).showDialog(dialogManager.createUpdateDialog(getActivity(), sessionManager.getRemoteConfig(), analytics, apiService));
        }
    }

    // remove tab from list and adapter
    private void removeTab(final TabDataItem item) {
        // The index is taken before removal and is used both to animate the removal and to put the
        // item back at the same spot on undo.
        final int index = adapter.getItems().indexOf(item);

        adapter.getItems().remove(item);
        adapter.notifyItemRemoved(index);
        updateEmptyView();

        Intent intent = new Intent();
        intent.putExtra("remove_tab", 1);
        // Copies the int from the fragment arguments into the result; Bundle.getInt yields 0 when
        // the key is absent.
        intent.putExtra("tab_data_items", getArguments().getInt("tab_data_items"));
        getActivity().setResult(Activity.RESULT_OK, intent);

        Snackbar snackbar = Snackbar.make(newTabFloatingBtn, R.string.tab_removed_snackbar, Snackbar.LENGTH_LONG)
            .setAction(R.string.undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("Undo delete: tab id:" + item.id, "TAB");

                    // Undo cancels the pending delete that is stored further down and drops it
                    // from the map, so deleteTab is not called for this tab.
                    if (tabsManager.subscriptions != null && tabsManager.subscriptions.containsKey(item.id)) {
                        Subscription subscription = tabsManager.subscriptions.get(item.id);

                        if (!subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }

                        tabsManager.subscriptions.remove(item.id);
                    }

                    // add item again
                    adapter.getItems().add(index, item);
                    adapter.notifyItemInserted(index);
                    updateEmptyView();
                }
            });
        snackbar.show();

        // The snackbar is made with LENGTH_LONG, so this works out to 3500 - 750 = 2750 ms; any
        // other duration would give 1500 ms.
        int delay = snackbar.getDuration() == Snackbar.LENGTH_LONG ? 3500 - 750 : 1500;

        // the tab is deleted for good once the undo time has passed
        tabsManager.subscriptions.put(item.id, Observable.just(item)
            .delay(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> tabsManager.deleteTab(item)));

        // The logged size is the number of entries in the subscriptions map at this moment.
        Logger.debug("Add tab to pending delete list tabId:" + item.id + ", list size:" + tabsManager.subscriptions.size(), "TAB");
    }

    /**
     * Called after the first load, every removal, every undo and each session merge, so the empty
     * view follows the list's content.
     */
    final void updateEmptyView() {
        // The empty view is visible exactly when the list holds no tabs (getItemCount also counts
        // the spacer row).
        emptyView.setVisibility(adapter.getItems() != null && !adapter.getItems().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Refreshes only the row whose tab id matches the given id; if no item matches, nothing is
     * notified.
     */
    @Override
    public final void onTabChanged(final long id) {
        // With no scheduler set, this chain runs synchronously on the calling thread, and the
        // notify call inside map is its only effect.
        Observable.from(adapter.getItems())
            .filter(new Func1<TabDataItem, Boolean>() {
                @Override
                public Boolean call(TabDataItem tab) {
                    return tab.id == id;
                }
            })
            .map(new Func1<TabDataItem, TabDataItem>() {
                @Override
                public TabDataItem call(TabDataItem tab) {
                    // indexOf finds the position by equality in the adapter's current list, which
                    // can differ from the original order after sorting or removals.
                    int index = adapter.getItems().indexOf(tab);
                    adapter.notifyItemChanged(index);
                    return tab;
                }
            })
            .subscribe();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // For request code 224 the returned intent is passed on unchanged as this activity's
            // result before it closes.
            if (requestCode == 224 && data != null) {
                // pass the result on and close
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (requestCode == 226 && data != null) {
                // For request code 226 the list is re-read and re-sorted only when the extra
                // change_tabs_order is present; the empty view is not updated here.
                if (data.hasExtra("change_tabs_order")) {
                    adapter.setItems(sortTabs(tabsManager.getTabs()));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sorts the given list in place and returns that same list, newest first, by updated time or
     * by created time depending on the preference.
     */
    private List<TabDataItem> sortTabs(List<TabDataItem> tabs) {
        if (preferences.isSortByUpdatedTime()) {
            Collections.sort(tabs, new Comparator<TabDataItem>() {
                @Override
                public int compare(TabDataItem t1, TabDataItem t2) {
                    // Returns 1 when t1 is older, so larger times come first. Example: times 100,
                    // 300 and 200 sort to 300, 200, 100; equal times keep their order because
                    // Collections.sort is stable.
                    return t1.updatedTime < t2.updatedTime ? 1 : t1.updatedTime == t2.updatedTime ? 0 : -1;
                }
            });
        } else {
            Collections.sort(tabs, new Comparator<TabDataItem>() {
                @Override
                public int compare(TabDataItem t1, TabDataItem t2) {
                    return t1.createdTime < t2.createdTime ? 1 : t1.createdTime == t2.createdTime ? 0 : -1;
                }
            });
        }

        return tabs;
    }
}
